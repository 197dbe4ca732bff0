/*
 * Shows the full detail of one PlacedOrder, passed in as a Parcelable argument under "arg_order".
 * That argument is read in onCreate and bound to views in onCreateView, so the order must exist
 * before the view is built. The nested OrderSummaryAdapter fills the cost breakdown list. The
 * payment, shipping, tracking, contact-support and return controls are wired from the same order.
 * When the fragment is a child of PlacedOrdersListFragment, it hides its own action bar panel and
 * sets the parent's title, and the return button calls back into that parent. openTrackingLink is
 * static so that list rows in PlacedOrderAdapter can open tracking links without having this
 * fragment.
 */
package com.fenletix.android.ui.activity.placed_orders;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.OrderSummaryItem;
import com.fenletix.android.model.order.PaymentProfile;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.navigation.EmailIntentFactory;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.order.OrderOptionsView;
import com.fenletix.android.ui.view.image.LoadableImageView;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacedOrderFragment extends BaseFragment {

    private TextView storeNameView;
    private ListView costList;
    private TextView orderNumberLabel;
    private TextView orderNumberValue;
    private TextView orderDateValue;
    private TextView orderStatusValue;
    private TextView deliveryLabel;
    private TextView deliveryValue;
    private OrderOptionsView variantInfo;
    private TextView trackingValue;
    private TextView paymentValue;
    private TextView shippingValue;
    private View contactSupportButton;
    private View trackingContainer;
    private ScrollView scrollView;
    private View productInfoContainer;
    private View returnPolicyButton;

    /**
     * Colors each cost row by its kind. The total check runs first, so an item that is both the
     * total and a Fenletix credit shows black, not green.
     */
    private static class OrderSummaryAdapter extends ArrayAdapter<OrderSummaryItem> {

        public OrderSummaryAdapter(Context context) {
            super(context, R.layout.item_list_placed_order_cost);
        }

        public void setOrder(PlacedOrder order) {
            // Clearing before addAll makes a second setOrder call replace the rows instead of
            // appending to them.
            clear();
            addAll(order.getSummaryItems());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with no parent, so the layout params on the XML root are not applied.
                // Views are looked up again on every bind because there is no holder.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_placed_order_cost, null, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.order_cost_name);
            TextView value = (TextView) convertView.findViewById(R.id.order_cost_value);
            OrderSummaryItem item = getItem(position);
            name.setText(item.getDisplayName());
            value.setText(item.getDisplayValue());

            int colorResId;
            if (item.isTotalItem()) {
                colorResId = R.color.black;
            } else if (item.isFenletixCredit()) {
                colorResId = R.color.brightgreen;
            } else {
                colorResId = R.color.darkgray;
            }
            int color = ContextCompat.getColor(getContext(), colorResId);
            name.setTextColor(color);
            value.setTextColor(color);
            return convertView;
        }
    }

    private PlacedOrder placedOrder;
    private LoadableImageView productImage;
    private TextView productName;
    private SimpleDateFormat dateFormat;
    private ProductClickListener productViewHelper;

    static Fragment newInstance(Context context, PlacedOrder order) {
        // The order travels in the arguments Bundle, so it is restored with the fragment after
        // recreation and onCreate can read it back.
        Bundle bundle = PlacedOrderFragment.createArguments(order);
        return Fragment.instantiate(context, PlacedOrderFragment.class.getName(), bundle);
    }

    /**
     * Builds the email body for contactSupport. It starts with four blank lines for the user's
     * message, followed by a dashed block with the user id, username, order id, store, app version
     * name and code, device name and OS release. It ends with more blank lines.
     */
    private String buildDebugInfo(PlacedOrder order) {
        StringBuilder body = new StringBuilder();
        body.append("").append("\n\n\n\n")
                .append("----------------------");
        body.append("\nUser ID     : ").append(getMainUserManager().getMainUser().getId());
        body.append("\nUsername    : ").append(getMainUserManager().getMainUser().getUsername());
        body.append("\nOrder ID    : ").append(order.getId());
        body.append("\nStore       : ").append(order.getStoreName());
        body.append("\nApp Version : ").append(DeviceInfo.getVersionName(getActivity()));
        body.append("\nApp Code    : ").append(DeviceInfo.getVersionCode(getActivity()));
        body.append("\nDevice      : ").append(DeviceInfo.getDeviceName());
        body.append("\nOS Version  : ").append(Build.VERSION.RELEASE);
        body.append("\n----------------------");
        body.append("\n\n\n\n\n");
        return body.toString();
    }

    private void loadCostItems() {
        // Creates a new adapter on each call, so it needs placedOrder from onCreate and costList
        // from onCreateView already set.
        OrderSummaryAdapter adapter = new OrderSummaryAdapter(getContext());
        adapter.setOrder(placedOrder);
        costList.setAdapter(adapter);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public void onTitleClick() {
        scrollToTop(scrollView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match createArguments. getArguments() is expected to be set because
        // instances come from newInstance.
        placedOrder = getArguments().getParcelable("arg_order");
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Your Orders";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.placed_order_fragment, container, false);

        scrollView = root.findViewById(R.id.content);
        // The tablet padding goes on the scroll view, so the whole detail content is inset
        // together.
        ViewUtils.applyTabletPadding(getActivity(), scrollView);
        productImage = root.findViewById(R.id.product_image);
        productName = root.findViewById(R.id.product_name);
        orderNumberLabel = root.findViewById(R.id.order_number_text);
        orderNumberValue = root.findViewById(R.id.order_number_value);
        orderDateValue = root.findViewById(R.id.order_date_value);
        orderStatusValue = root.findViewById(R.id.order_status_value);
        deliveryLabel = root.findViewById(R.id.order_delivery_text);
        deliveryValue = root.findViewById(R.id.order_delivery_value);
        variantInfo = root.findViewById(R.id.variant_info);
        paymentValue = root.findViewById(R.id.order_payment_value);
        shippingValue = root.findViewById(R.id.order_shipping_value);
        contactSupportButton = root.findViewById(R.id.order_contact_customer_support);
        storeNameView = root.findViewById(R.id.store_name);
        productInfoContainer = root.findViewById(R.id.product_info_container);
        trackingValue = root.findViewById(R.id.order_tracking_value);
        trackingContainer = root.findViewById(R.id.order_tracking_container);
        costList = root.findViewById(R.id.placed_order_cost_list_view);
        returnPolicyButton = root.findViewById(R.id.order_return_policy);

        productViewHelper = new ProductClickListener(getActivity());
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        ImageLoader loader = getImageLoader();
        // The image is cleared before it is conditionally loaded, at the same PRODUCT_THUMB size
        // as the list rows, so no stale image stays when the order has no images.
        loader.clear(productImage);
        if (placedOrder.getImages() != null) {
            getImageLoader().load(placedOrder.getImages(), productImage, ImageSize.PRODUCT_THUMB);
        }
        ProductDetail product = placedOrder.getProduct();
        if (product != null) {
            productName.setText(product.getName());
            // With a product, the product info area is bound through productViewHelper. Without
            // one it is unbound, so nothing left from an earlier binding stays attached.
            productViewHelper.bindProductDetail(productInfoContainer, product, 0);
        } else {
            productName.setText("");
            ProductClickListener.unbindProduct(productInfoContainer);
        }
        storeNameView.setText(placedOrder.getStoreName());
        variantInfo.setVariant(placedOrder.getVariant());
        // isBlank hides both the label and the value when the id is null, empty or only
        // whitespace. This is stricter than the isNotEmpty check used for tracking.
        if (StringUtils.isBlank(placedOrder.getId())) {
            orderNumberValue.setVisibility(View.GONE);
            orderNumberLabel.setVisibility(View.GONE);
        } else {
            orderNumberValue.setVisibility(View.VISIBLE);
            orderNumberLabel.setVisibility(View.VISIBLE);
            orderNumberValue.setText(placedOrder.getId());
        }
        // Uses the same Locale.US pattern as the list rows, so a date reads the same on both
        // screens.
        String date = dateFormat.format(placedOrder.getCreatedAt());
        orderDateValue.setText(date);
        orderStatusValue.setText(StringUtils.capitalize(placedOrder.getStateDisplayText()));
        // The status text and color both come from the order, which keeps this screen consistent
        // with the colored status in the list row.
        orderStatusValue.setTextColor(ContextCompat.getColor(getContext(), placedOrder.getStateColorRes()));

        // The label and value are toggled as a pair, so the label never shows without a date.
        if (placedOrder.shouldShowEstimatedDeliveryDate()) {
            deliveryValue.setVisibility(View.VISIBLE);
            deliveryLabel.setVisibility(View.VISIBLE);
            deliveryValue.setText(placedOrder.getEstimatedDeliveryTime());
        } else {
            deliveryValue.setVisibility(View.GONE);
            deliveryLabel.setVisibility(View.GONE);
        }

        // The tracking row and its click handler appear only when the number passes StringUtils.isNotEmpty.
        // The click then checks the tracking URL on its own.
        String trackingNumber = placedOrder.getTrackingNumber();
        if (StringUtils.isNotEmpty(trackingNumber)) {
            trackingContainer.setVisibility(View.VISIBLE);
            trackingValue.setText(trackingNumber);
            trackingContainer.setOnClickListener(this::onTrackingClicked);
        } else {
            trackingContainer.setVisibility(View.GONE);
        }

        loadCostItems();

        PaymentProfile paymentProfile = placedOrder.getPaymentProfile();
        // The card type and the last four digits fill the order_payment_card_info format string.
        String cardFormat = getResources().getString(R.string.order_payment_card_info, paymentProfile.getCcType(), paymentProfile.getLast4());
        paymentValue.setText(cardFormat);

        AddressInfo shippingAddress = placedOrder.getShippingAddress();
        shippingValue.setText(shippingAddress.getFullAddress());
        // The contact button is always wired. contactSupport itself chooses between email, URL and
        // a generic error.
        contactSupportButton.setOnClickListener(this::onContactClicked);

        // Only a returnable order gets a visible, clickable return button. Otherwise the button is
        // hidden and openReturnFlow cannot be reached from here.
        if (placedOrder.isReturnable()) {
            returnPolicyButton.setVisibility(View.VISIBLE);
            returnPolicyButton.setOnClickListener(this::onReturnClicked);
        } else {
            returnPolicyButton.setVisibility(View.GONE);
        }

        // Standalone, the fragment shows its own action bar panel. Nested, it relies on the
        // parent's bar and only changes that bar's title text.
        View actionBarPanel = root.findViewById(R.id.action_bar_panel);
        if (getParentFragment() != null) {
            actionBarPanel.setVisibility(View.GONE);
            ((BaseFragment) getParentFragment()).setTitleText(R.string.placed_order_detail);
        } else {
            actionBarPanel.setVisibility(View.VISIBLE);
        }


        return root;
    }

    private void onTrackingClicked(View view) {
        openTrackingLink(this, placedOrder);
    }

    /**
     * Shared by this screen and the list rows. An empty or null tracking URL does nothing. Any
     * Throwable, from building the intent or from starting the activity, shows the cant-open-link
     * message with the URL appended.
     */
    public static void openTrackingLink(BaseFragment fragment, PlacedOrder order) {
        String trackingLink = order.getTrackingUrl();
        if (StringUtils.isNotEmpty(trackingLink)) {
            try {
                Intent intent = EmailIntentFactory.createViewIntent(trackingLink);
                fragment.startActivity(intent);
            } catch (Throwable e) {
                fragment.showErrorMessage(fragment.getResources().getString(R.string.error_cant_open_link) + " " + trackingLink);
            }
        }
    }


    private void onContactClicked(View view) {
        contactSupport();
    }

    private void onReturnClicked(View view) {
        openReturnFlow();
    }


    /**
     * Email is preferred over the contact URL. needToRefresh decides whether the generic error
     * shows at the end. With an email, only the mail-app error can appear. With just a URL, the
     * generic error appears only if the activity fails to start. With neither, or with no order,
     * the generic error always shows.
     */
    public final void contactSupport() {
        boolean needToRefresh = true;
        if (placedOrder != null) {
            String email = placedOrder.getContactEmail();
            String contactUrl = placedOrder.getContactUrl();
            if (StringUtils.isNotEmpty(email)) {
                List<String> recipients = new ArrayList<>();
                recipients.add(email);

                Intent intent = EmailIntentFactory.createEmailIntent(
                        recipients,
                        "Fenletix Order #" + StringUtils.defaultString(placedOrder.getId(), ""),
                        buildDebugInfo(placedOrder));

                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    showErrorMessage(getResources().getString(R.string.error_cant_open_mail_app));
                }
                // This is cleared after the try whether or not the mail app opened, so a failure
                // shows only the mail-specific message and not the generic one as well.
                needToRefresh = false;
            } else if (StringUtils.isNotEmpty(contactUrl)) {
                Intent intent = EmailIntentFactory.createViewIntent(contactUrl);
                try {
                    startActivity(intent);
                    // This is set only after startActivity returns. A failure to open the URL
                    // falls through to the generic error below.
                    needToRefresh = false;
                } catch (Throwable e) {

                }
            }
        }
        if (needToRefresh) {
            showGenericError();
        }
    }

    /**
     * Acts only inside PlacedOrdersListFragment; standalone it does nothing. Needs the order's
     * product and its store. Stores fulfilled by Fenletix get the return flow for the sub-order id;
     * others get the store's return policy.
     */
    public final void openReturnFlow() {
        if (getParentFragment() != null) {
            // A non-null parent fragment is taken to be a PlacedOrdersListFragment by the casts
            // below.
            Store store = placedOrder.getProduct().getStore();
            if (store.isFulfilledByFenletix()) {
                ((PlacedOrdersListFragment) getParentFragment())
                        .showFenletixReturn(placedOrder.getSubOrderId());
            } else {
                ((PlacedOrdersListFragment) getParentFragment())
                        .showReturnPolicy(store);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, because the order already persists through the arguments Bundle.
        super.onSaveInstanceState(outState);
    }

    public static Bundle createArguments(PlacedOrder order) {
        Bundle bundle = new Bundle();
        // "arg_order" is the only key read back in onCreate.
        bundle.putParcelable("arg_order", order);
        return bundle;
    }
}
