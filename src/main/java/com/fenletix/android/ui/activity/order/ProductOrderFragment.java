/*
 * Shows the order screen for one product: image pager, variant options, the cost breakdown and
 * total, shipping address, payment card, delivery time, return policy and a place-order button.
 * The product and its variant data come from the fragment arguments, while the current
 * ProductOrder is read from the host activity, which must implement OrderFragmentListener and
 * receives user actions such as opening the pickers, viewing an image or placing the order.
 * Choosing a variant sends an UpdateOrderRequest whose result returns through OrderRequestListener
 * to onOrderResponse, which passes it on to the host. bindOrder redraws the sections from an
 * updated order, and the place-order button stays disabled until the order holds an order
 * response.
 */
package com.fenletix.android.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.order.UpdateOrderRequest;
import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.manager.PaymentTokenManager;
import com.fenletix.android.model.Image;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.OrderSummaryItem;
import com.fenletix.android.model.order.PaymentProfile;
import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.model.order.Variant;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.product.ProductDescriptionLayout;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.view.product.ProductInfoBinder;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.image.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProductOrderFragment extends BaseFragment {
    private static final String EXTRA_PRODUCT = "extra_product";
    private static final String EXTRA_PRODUCT_VARIANT = "extra_product_variant";

    private TextView productName;
    private ProductInfoBinder productInfoBinder;
    private OrderCostAdapter costAdapter;
    private TextView paymentText;

    private ProductDetail product;

    private ViewPager imagePager;
    private View leftButton;
    private View rightButton;
    private View returnsContainer;
    private TextView returnsText;
    private Button placeOrderButton;
    private TextView totalName;
    private TextView totalValue;
    private View progressView;
    private ScrollView scrollView;
    private View deliveryContainer;
    private TextView deliveryTimeText;
    private TextView addressText;

    /**
     * Variant data from the arguments; bindOrder rewrites its options in place before rebinding
     * the views that read it.
     */
    private ProductVariantResponse variantResponse;

    /**
     * Color applied to the address and payment texts once they hold real values, replacing their
     * placeholder styling.
     */
    private int textColor;

    /**
     * Host activity, set in onAttach, so it is available to onCreate and onCreateView and to every
     * click handler.
     */
    private OrderFragmentListener listener;
    private OrderOptionsSelectionView optionsView;

    /**
     * Filled by injection in setupContent; only its test-mode flag is read, when a variant update
     * request is built.
     */
    @Inject
    PaymentTokenManager orderManager;

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    /**
     * Consumes the back press by finishing the whole host activity rather than popping this
     * fragment.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (!(activity instanceof OrderFragmentListener)) {
            throw new IllegalArgumentException("Activity should implement " + OrderFragmentListener.class.getName());
        }
        listener = (OrderFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both arguments are put in by newInstance, so getArguments is expected to be non-null
        // here.
        super.onCreate(savedInstanceState);
        product = getArguments().getParcelable(EXTRA_PRODUCT);
        variantResponse = getArguments().getParcelable(EXTRA_PRODUCT_VARIANT);
        textColor = ContextCompat.getColor(getContext(), R.color.default_product_order_text_color);
    }

    @Override
    public void setupUi() {
        super.setupUi();
        registerScrollView(scrollView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_order_fragment, container, false);
        // This order must be non-null: showReturnPolicy below dereferences it, even though
        // showOrder tolerates null.
        ProductOrder productOrder = listener.getOrder();

        productName = (TextView) rootView.findViewById(R.id.product_name);
        ProductDescriptionLayout productDescriptionLayout = (ProductDescriptionLayout) rootView.findViewById(R.id.product_description_container);
        ListView costContainer = (ListView) rootView.findViewById(R.id.order_cost_list_view);
        totalName = (TextView) rootView.findViewById(R.id.order_price_total_name);
        totalValue = (TextView) rootView.findViewById(R.id.order_price_total_value);
        addressText = (TextView) rootView.findViewById(R.id.order_add_address);
        View addressContainer = rootView.findViewById(R.id.order_add_address_container);
        paymentText = (TextView) rootView.findViewById(R.id.order_add_payment);
        View paymentContainer = rootView.findViewById(R.id.order_add_payment_container);

        imagePager = (ViewPager) rootView.findViewById(R.id.imagePager);
        leftButton = rootView.findViewById(R.id.button_left);
        rightButton = rootView.findViewById(R.id.button_right);
        scrollView = (ScrollView) rootView.findViewById(R.id.product_order_scroll_view);

        deliveryTimeText = (TextView) rootView.findViewById(R.id.estimated_delivery_time);
        deliveryContainer = rootView.findViewById(R.id.estimated_delivery_container);
        progressView = rootView.findViewById(R.id.order_content_progress);
        View placeOrderContainer = rootView.findViewById(R.id.order_place_order_button_container_1);

        Button placeOrderScrolling = (Button) rootView.findViewById(R.id.order_place_order_button_scrolling);
        returnsContainer = rootView.findViewById(R.id.returns_container);
        returnsText = (TextView) rootView.findViewById(R.id.returns_text);
        optionsView = (OrderOptionsSelectionView) rootView.findViewById(R.id.options);

        // Swallows clicks so they don't reach the views under the progress overlay.
        progressView.setOnClickListener(v -> {
        });

        // The place-order container is forced visible and its scrolling button becomes the one
        // that updateOrderButtons enables or disables.
        placeOrderContainer.setVisibility(View.VISIBLE);
        placeOrderButton = placeOrderScrolling;

        productInfoBinder = new ProductInfoBinder(getActivity());
        // The binder supplies the product and variant titles used by showProductName, and is
        // rebound with fresh options in bindOrder.
        productInfoBinder.setProductData(product.createProduct(), product, null, false, variantResponse, null);

        productDescriptionLayout.bind(productInfoBinder, product);

        costAdapter = new OrderCostAdapter(getContext());
        costContainer.setAdapter(costAdapter);

        // A variant pick triggers a server-side order update only while the fragment is active; a
        // size chart click is reported through onOptionsChanged.
        optionsView.setOrderOptionsListener(new OrderOptionsSelectionView.OptionSelectionListener() {
            @Override
            public void onVariantSelected(Variant variant) {
                if (isActive()) {
                    requestVariantUpdate(variant);
                }
            }

            @Override
            public void onSizeChartClicked() {
                listener.onOptionsChanged();
            }
        });

        // Options are filled from the variant data and the current order; bindOrder repeats this
        // after the options are updated.
        optionsView.setProductData(variantResponse, productOrder);

        addressContainer.setOnClickListener(v -> onAddressClicked(v));
        paymentContainer.setOnClickListener(v -> onPaymentClicked(v));

        placeOrderButton.setOnClickListener(v -> onPlaceOrderClicked(v));
        // The adapter builds its URL list once, so its page count is fixed until a new adapter is
        // set.
        OrderImagePagerAdapter imageAdapter = new OrderImagePagerAdapter(this, product, variantResponse.getImages());
        imagePager.setAdapter(imageAdapter);
        ViewGroup.LayoutParams layoutParams = imagePager.getLayoutParams();
        // The pager height is set to the same value that ProductOrderImage forces in onMeasure, so
        // the pages and images line up.
        layoutParams.height = ProductOrderImage.computeImageHeight(getActivity());
        imagePager.setLayoutParams(layoutParams);

        // With zero or one image the arrows are hidden; otherwise the pager starts on page 0, so
        // only the right arrow starts enabled.
        if (imageAdapter.getCount() <= 1) {
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setEnabled(true);
            leftButton.setEnabled(false);
        }
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Both arrows are enabled, then the one at an edge is disabled; with 3 images,
            // position 0 disables left and position 2 disables right, while position 1 leaves both
            // on.
            @Override
            public void onPageSelected(int position) {
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);

                if (position == 0) {
                    leftButton.setEnabled(false);
                } else if (position == imagePager.getAdapter().getCount() - 1) {
                    rightButton.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        leftButton.setOnClickListener(view -> onPreviousImage(view));

        rightButton.setOnClickListener(view -> onNextImage(view));
        returnsContainer.setOnClickListener(view -> onReturnsClicked(view));

        ViewUtils.applyTabletPadding(getActivity(), rootView.findViewById(R.id.order_fragment_main_container));

        // The order drives the title, cost rows, return policy row and button state right away;
        // address, payment and delivery time are only drawn by bindOrder.
        showOrder(productOrder);
        showReturnPolicy(productOrder);
        updateOrderButtons(productOrder);

        return rootView;
    }

    private void onAddressClicked(View v) {
        openAddressPicker();
    }

    private void onPaymentClicked(View v) {
        openPaymentPicker();
    }

    private void onPlaceOrderClicked(View v) {
        placeOrder();
    }

    private void onPreviousImage(View view) {
        // Steps back one page with animation; on page 0 the click does nothing.
        int currentItem = imagePager.getCurrentItem();

        if (currentItem > 0) {
            imagePager.setCurrentItem(currentItem - 1, true);
        }
    }

    private void onNextImage(View view) {
        // Steps forward one page; on the last page (count minus one) the click does nothing.
        int currentItem = imagePager.getCurrentItem();
        if (currentItem < (imagePager.getAdapter().getCount() - 1)) {
            imagePager.setCurrentItem(currentItem + 1, true);
        }
    }

    private void onReturnsClicked(View view) {
        listener.openReturnPolicy();
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Order Screen";
    }

    /**
     * Scrolls so the options view sits near the top of the scroll view, by the gap between their
     * on-screen tops plus padding.
     */
    private void scrollToOptions() {
        int[] viewLocation = new int[2];
        optionsView.getLocationOnScreen(viewLocation);
        int[] insideLocation = new int[2];
        scrollView.getLocationOnScreen(insideLocation);

        // Example: options top at 900 px and scroll view top at 200 px give 700, plus a 16 px
        // padding gives 716; a negative gap subtracts the padding instead, and a zero gap stays
        // zero because signum is 0.
        int scrollAmount = viewLocation[1] - insideLocation[1];
        scrollAmount =
                scrollAmount + (Integer.signum(scrollAmount) * getResources().getDimensionPixelSize(R.dimen.order_content_padding_top_bottom));

        scrollView.smoothScrollBy(0, scrollAmount);

    }

    /**
     * Bundles both parcelables under the keys that onCreate reads back.
     */
    static Fragment newInstance(Context context, ProductDetail productDetail, ProductVariantResponse variantResponse) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PRODUCT, productDetail);
        args.putParcelable(EXTRA_PRODUCT_VARIANT, variantResponse);
        return Fragment.instantiate(context, ProductOrderFragment.class.getName(), args);
    }

    /**
     * Jumps without animation; ignored when the fragment is inactive or before onCreateView has
     * set the pager.
     */
    public final void setImagePage(int position) {
        if (isActive() && imagePager != null) {
            imagePager.setCurrentItem(position, false);
        }
    }

    /**
     * Called by the image pager's click listener with the page index stored in the image's tag.
     */
    private void onImageSelected(int position) {
        listener.showImage(position);
    }

    /**
     * Orders only with a selected variant; otherwise it shows an error and scrolls the options
     * into view.
     */
    private void placeOrder() {
        Variant variant = optionsView.getSelectedVariant();
        if (variant != null) {
            listener.placeOrder(variant);
        } else {
            showErrorMessage(getResources().getString(R.string.order_error_select_option));
            // The scroll is posted with a 150 ms delay instead of running at once in this click
            // handler.
            scrollView.postDelayed(() -> scrollToOptions(), 150);
        }
    }

    /**
     * Does nothing until the order carries a response; the list shows the summary rows without the
     * total, and the total row goes to the separate name and value texts, blank when there is no
     * total item.
     */
    private void showOrderSummary(final ProductOrder productOrder) {
        OrderResponse orderResponse = productOrder.getOrderResponse();
        if (orderResponse != null) {
            costAdapter.updateSummary(productOrder);
            OrderSummaryItem summaryItem = productOrder.getTotalSummaryItem();
            totalName.setText(summaryItem == null ? "" : summaryItem.getDisplayName());
            totalValue.setText(summaryItem != null ? summaryItem.getDisplayValue() : "");
        }
    }

    /**
     * A blank string, including null or whitespace, hides the delivery row and clears its text.
     */
    private void showDeliveryTime(final String deliveryTime) {
        if (StringUtils.isBlank(deliveryTime)) {
            deliveryContainer.setVisibility(View.GONE);
            deliveryTimeText.setText("");
        } else {
            deliveryContainer.setVisibility(View.VISIBLE);
            deliveryTimeText.setText(deliveryTime);
        }
    }

    /**
     * A null profile leaves the previous text and color unchanged; otherwise the card type and
     * last four digits fill the string resource.
     */
    private void showPayment(final PaymentProfile paymentProfile) {
        if (paymentProfile != null) {
            String paymentString = getResources().getString(R.string.order_payment_card_info, paymentProfile.getCcType(), paymentProfile.getLast4());
            paymentText.setTextColor(textColor);
            paymentText.setText(paymentString);
        }
    }

    /**
     * Uses the selected variant's title when the order has one, and the product title otherwise,
     * including when the order is null.
     */
    private void showProductName(ProductOrder productOrder) {
        if (productOrder != null && productOrder.getVariant() != null) {
            Variant variant = productOrder.getVariant();
            productName.setText(productInfoBinder.getVariantTitle(variant));
        } else {
            productName.setText(productInfoBinder.getTitle());
        }
    }

    /**
     * Once the order has a response, the progress overlay is hidden and ordering is allowed;
     * otherwise the button is disabled and the overlay is left as it is.
     */
    private void updateOrderButtons(ProductOrder productOrder) {
        if (productOrder != null && productOrder.hasOrderResponse()) {
            progressView.setVisibility(View.GONE);
            placeOrderButton.setEnabled(true);
        } else {
            placeOrderButton.setEnabled(false);
        }
    }

    /**
     * productOrder must be non-null. The row is hidden when there are no policies or when the
     * StringUtils.isBlank check on the return policy holds.
     */
    private void showReturnPolicy(final ProductOrder productOrder) {
        StorePolicy policies = productOrder.getStorePolicies();
        if (policies == null || StringUtils.isBlank(policies.getReturnPolicy())) {
            returnsContainer.setVisibility(View.GONE);
        } else {
            returnsContainer.setVisibility(View.VISIBLE);
            returnsText.setText(policies.getReturnPolicy());
        }
    }

    /**
     * A null address leaves the placeholder text in place; otherwise its summary string is shown
     * in the filled text color.
     */
    private void showAddress(AddressInfo address) {
        if (address != null) {
            addressText.setTextColor(textColor);
            addressText.setText(address.getSummaryString());
        }
    }

    private void openAddressPicker() {
        listener.showAddressPicker();
    }

    private void openPaymentPicker() {
        listener.showPaymentPicker();
    }

    /**
     * The product name is drawn even for a null order; the cost summary needs a non-null one.
     */
    private void showOrder(ProductOrder productOrder) {
        showProductName(productOrder);
        if (productOrder != null) {
            showOrderSummary(productOrder);
        }
    }

    private void requestVariantUpdate(Variant variant) {
        // Null variants and an inactive fragment are ignored, so no request is sent and no dialog
        // is created.
        if (variant == null) {
            return;
        }
        if (!isActive()) {
            return;
        }

        ProductOrder productOrder = listener.getOrder();
        // The loading dialog cannot be dismissed by the user; onOrderResponse dismisses the
        // progress on both success and failure.
        ProgressDialog progressDialog = progressDialogFor(R.string.loading);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The request needs the current order's id, so the host's order must be non-null here, and
        // it carries the test-mode flag from the injected manager.
        UpdateOrderRequest orderRequest = new UpdateOrderRequest(getApiProvider(), productOrder.getId(), variant.getId(), orderManager.isTestMode());
        OrderRequestListener listener = new OrderRequestListener(this);
        // The local listener shadows the host field; the adapter wraps it with the base activity
        // before the spice client runs it.
        ListenerAdapter adapter = new ListenerAdapter<>(getBaseActivity(), listener);
        getSpiceClient().execute(orderRequest, adapter);
    }

    /**
     * productOrder must be non-null, since its variants and other fields are dereferenced below.
     */
    public final void bindOrder(ProductOrder productOrder) {
        updateOrderButtons(productOrder);

        String optionSelectOption = getResources().getString(R.string.order_option_select);
        // Options are rewritten from the order's variants first, so the binder and options view
        // rebound below see the new choices.
        variantResponse.updateOptions(productOrder.getVariants(), optionSelectOption);

        productInfoBinder.setProductData(product.createProduct(), product, null, false, variantResponse, null);

        showOrder(productOrder);
        showReturnPolicy(productOrder);
        optionsView.setProductData(variantResponse, productOrder);
        showAddress(productOrder.getShippingAddress());
        showPayment(productOrder.getPaymentProfile());
        showDeliveryTime(productOrder.getEstimatedDeliveryTime());
    }

    /*package*/ final void onOrderResponse(OrderResponse response, SpiceException e) {
        // Progress is dismissed first so it clears on both paths; a null or unsuccessful response
        // goes to onOrderLoaded tagged "variant", a successful one to onOrderUpdated.
        dismissProgress();

        if (response == null || !response.isSuccessful()) {
            listener.onOrderLoaded(response, e, "variant");
        } else {
            listener.onOrderUpdated(response);
        }
    }

    /**
     * List adapter for the cost rows, excluding the total, which is shown apart.
     */
    private static class OrderCostAdapter extends ArrayAdapter<OrderSummaryItem> {

        OrderCostAdapter(final Context context) {
            super(context, R.layout.item_list_order_cost);
        }

        public void updateSummary(ProductOrder order) {
            // Clearing first makes each call replace the rows instead of appending to the previous
            // summary.
            clear();
            addAll(order.getSummaryItemsWithoutTotal());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_order_cost, null, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.order_cost_name);
            TextView value = (TextView) convertView.findViewById(R.id.order_cost_value);
            OrderSummaryItem item = getItem(position);
            name.setText(item.getDisplayName());
            value.setText(item.getDisplayValue());
            // Credit items are drawn green and all others dark gray, with name and value sharing
            // one color.
            boolean itemIsCredit = item.isFenletixCredit();
            int color = itemIsCredit ? R.color.brightgreen : R.color.darkergray;

            int nameColor = ContextCompat.getColor(getContext(), color);
            int valueColor = ContextCompat.getColor(getContext(), color);

            name.setTextColor(nameColor);
            value.setTextColor(valueColor);

            return convertView;
        }
    }

    /**
     * Pager adapter that shows one image per variant image set, or the product's full image as a
     * fallback.
     */
    static class OrderImagePagerAdapter extends PagerAdapter {

        private final ImageLoader imageLoader;

        private final List<String> imageUrls = new ArrayList<>();

        /**
         * Reads the page index from the clicked view's tag and forwards it to the fragment, if the
         * fragment can still be reached.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ProductOrderFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.onImageSelected((Integer) view.getTag());
                }
            }
        };

        private final int imageCount;

        /**
         * Held through a WeakReference, so once the fragment is collected get returns null and
         * image clicks are ignored.
         */
        private Reference<ProductOrderFragment> fragmentRef;

        OrderImagePagerAdapter(final ProductOrderFragment fragment, ProductDetail product, List<Images> images) {
            fragmentRef = new WeakReference<>(fragment);

            imageLoader = fragment.getImageLoader();

            // Only the first image of each set is used, so each set must hold at least one image
            // or get(0) throws.
            for (Images image : images) {
                imageUrls.add(((Image) image.getImages().get(0)).getUrl());
            }

            // The product's full image is used only when there are no variant images and the
            // StringUtils.isNotEmpty check passes. With neither, the count is 0.
            if (images.size() < 1 && StringUtils.isNotEmpty(product.getFullImg())) {
                imageUrls.add(product.getFullImg());
            }

            // Fixed at construction; later changes to the lists are not reflected in getCount.
            imageCount = imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added by hand, and the page view itself is
            // returned as the key object.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_order_image, null);
            container.addView(page);
            LoadableImageView orderImage = (LoadableImageView) page.findViewById(R.id.variant_image);
            orderImage.setOnClickListener(clickListener);
            // The position is stored as the tag so the shared click listener knows which image was
            // tapped.
            orderImage.setTag(position);
            imageLoader.displayImage(imageUrls.get(position), orderImage, null);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    /**
     * Results are delivered only while isViewAlive holds; otherwise they are dropped.
     */
    private static class OrderRequestListener extends ViewPresenter<OrderResponse, ProductOrderFragment> {

        private OrderRequestListener(final ProductOrderFragment view) {
            super(view);
        }

        @Override
        public void onSuccess(final OrderResponse orderResponse) {
            ProductOrderFragment view = getView();
            if (isViewAlive(view)) {
                view.onOrderResponse(orderResponse, null);
            }
        }

        @Override
        public void onFailure(final SpiceException e) {
            ProductOrderFragment view = getView();
            if (isViewAlive(view)) {
                view.onOrderResponse(null, e);
            }
        }
    }

    /**
     * Host-activity contract, checked in onAttach, through which the fragment reports user actions
     * and order results.
     */
    interface OrderFragmentListener extends OrderResultListener {

        void showAddressPicker();

        void showPaymentPicker();

        void showImage(final int position);

        void openReturnPolicy();

        void onOrderUpdated(final OrderResponse response);

        void onOptionsChanged();

        void placeOrder(Variant variant);
    }
}
