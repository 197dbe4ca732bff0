/*
 * Shows a single sale product in a popup and lets the user go on to order it. The product arrives
 * as an intent extra. Its detail comes from ProductDetailManager's cache or is fetched. Variants
 * are fetched only once the detail exists, so the two loads run in sequence. Each result passes
 * through a static listener into onProductDetailLoaded or onVariantLoaded, which retry on failure
 * and then call refreshViews. The buy button is enabled only while product, detail and variant are
 * all present, and both loaded objects survive recreation through the saved state bundle.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.api.request.order.ProductVariantsRequest;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;
import com.fenletix.android.ui.activity.product.ProductDetailImage;
import com.fenletix.android.ui.view.product.SalePercentView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class SalePopupActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Stores the product under "extra_product", the key onCreate reads; without it the popup
     * closes at once.
     */
    public static void start(Activity activity, Product product) {
        Intent intent = new Intent(activity, SalePopupActivity.class);
        intent.putExtra("extra_product", product);
        activity.startActivity(intent);
    }

    @Inject
    ProductDetailManager productManager;

    private Product product;
    private ProductDetail productDetail;
    private ProductVariantResponse productVariant;

    private ProductDetailImage productImageView;
    private TextView productNameView;
    private TextView productPriceView;
    private SalePercentView salePercentView;
    private View buyButton;

    /**
     * Retry budgets for failed loads: starting at 3, each load can be issued up to four times, the
     * first try plus three retries.
     */
    private int productDetailRetries = 3;
    private int variantRetries = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = getIntent().getParcelableExtra("extra_product");

        // Without a product there is nothing to show or load, so the activity closes before
        // inflating its layout.
        if (product == null) {
            finish();
            return;
        }
        // A restored detail and variant let loadData skip both requests after recreation.
        if (savedInstanceState != null) {
            productDetail = savedInstanceState.getParcelable("product_detail");
            productVariant = savedInstanceState.getParcelable("product_variant");
        }
        setContentView(R.layout.activity_sale_popup);

        // init percent view
        salePercentView = (SalePercentView) findViewById(R.id.sales_popup_sale_percent_view);
        salePercentView.setTriangleBackgroundResource(R.color.pink_2);
        salePercentView.setTextSizeResource(R.dimen.sale_popup_percent_triangle_text_size);

        productImageView = (ProductDetailImage) findViewById(R.id.sales_popup_product_imageview);
        productImageView.setOnClickListener(this);
        productNameView = (TextView) findViewById(R.id.sales_popup_product_name_textview);
        productPriceView = (TextView) findViewById(R.id.sales_popup_product_price_textview);

        View closeButton = findViewById(R.id.sales_popup_close_button);
        closeButton.setOnClickListener(this);
        buyButton = findViewById(R.id.sales_popup_buy_button);
        buyButton.setOnClickListener(this);
        // Enabled right away only when both objects came back from saved state; otherwise
        // updateBuyButton enables it once the loads finish.
        buyButton.setEnabled(productDetail != null && productVariant != null);

        loadData();
        trackView();
    }

    @Override protected void onDestroy() {
        // Marks the popup as closed in the popup manager before the base class tears down.
        getPopupManager().setPopupClosed(true);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are stored, so a missing key restores as null and triggers a fresh
        // load.
        if (productDetail != null) {
            outState.putParcelable("product_detail", productDetail);
        }
        if (productVariant != null) {
            outState.putParcelable("product_variant", productVariant);
        }
    }

    private void loadData() {
        // Checks the cache first: a detail already held by ProductDetailManager for this id and
        // save id avoids a network call, and only a miss calls loadProductDetail.
        if (productDetail == null) {
            productDetail = productManager.findProductDetail(product.getId(), product.getSaveId());
            if (productDetail == null) {
                loadProductDetail();
            }
        }
        // Variants need the detail. While the detail is still loading, onProductDetailLoaded
        // starts loadVariants instead.
        if (productDetail != null && productVariant == null) {
            loadVariants();
        }
        // Refreshes immediately so the image, sale badge and price show before any request
        // returns.
        refreshViews();
    }

    private void loadProductDetail() {
        ProductRequest request = new ProductRequest(productManager, getApiProvider(),
                product.getId(), product.getSaveId());
        ProductDetailListener listener = new ProductDetailListener(this);
        getSpiceClient().execute(request, new ListenerAdapter<>(this, listener));
    }

    private void loadVariants() {
        // The localized "select" option string is sent to the variants request together with the
        // product id.
        String selectedOption = getResources().getString(R.string.order_option_select);
        ProductVariantsRequest request = new ProductVariantsRequest(getApiProvider(),
                product.getId(), selectedOption);
        ProductVariantListener listener = new ProductVariantListener(this);
        getSpiceClient().execute(request, new ListenerAdapter<>(this, listener, false));
    }

    private void onProductDetailLoaded(ProductDetail productDetail) {
        if (productDetail == null) {
            // A null detail, which is how failures arrive, retries while the budget lasts. The
            // field keeps its old value, so the buy button stays disabled. Example: with
            // productDetailRetries at 3, three more requests follow consecutive failures, and then
            // no more.
            if (productDetailRetries > 0) {
                loadProductDetail();
                productDetailRetries--;
            }
        } else {
            this.productDetail = productDetail;
            // A successful detail immediately chains the variant request.
            loadVariants();
        }
        refreshViews();
    }

    private void onVariantLoaded(ProductVariantResponse productVariant) {
        if (productVariant == null) {
            // Same retry rule as for the detail, using variantRetries.
            if (variantRetries > 0) {
                loadVariants();
                variantRetries--;
            }
        } else {
            this.productVariant = productVariant;
        }
        refreshViews();
    }

    private void refreshViews() {
        salePercentView.setProduct(product);
        getImageLoader().displayImage(product.getFullImg(), productImageView, null);
        // The name comes from the detail, so the name view is left unchanged until the detail
        // loads.
        if (productDetail != null) {
            productNameView.setText(productDetail.getName());
        }
        productPriceView.setText(buildPriceText());
        updateBuyButton();
    }

    private void updateBuyButton() {
        boolean enabled = product != null
                && productDetail != null
                && productVariant != null;
        buyButton.setEnabled(enabled);
    }

    private SpannableString buildPriceText() {
        // Builds "<sale price> <original price>" with one space between them, so the original
        // price starts at salePriceLen + 1. Example: "$10 $20" has salePriceLen 3, so the
        // struck-through, gray, 0.8-size spans run from 4 to 7.
        final String salePrice = product.getSalePriceString().toString();
        final String priceString = salePrice + " " + product.getPriceString().toString();

        SpannableString priceText = new SpannableString(priceString);
        int salePriceLen = salePrice.length();

        // A range outside the string makes setSpan throw IndexOutOfBoundsException, for instance
        // when an empty sale price makes salePriceLen - 1 equal -1. The error is logged and
        // reported, and the text is returned with whatever spans were applied before the failure.
        try {
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            priceText.setSpan(whiteSpan, 0, salePriceLen - 1, 0);
            priceText.setSpan(boldSpan, 0, salePriceLen - 1, 0);

            StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();
            ForegroundColorSpan mediumGraySpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.medgray));
            RelativeSizeSpan priceTextSizeSpan = new RelativeSizeSpan(0.8f);

            priceText.setSpan(strikeThroughSpan, salePriceLen + 1, priceString.length(), 0);
            priceText.setSpan(mediumGraySpan, salePriceLen + 1, priceString.length(), 0);
            priceText.setSpan(priceTextSizeSpan, salePriceLen + 1, priceString.length(), 0);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logError(ex, "priceText=" + priceString);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return priceText;
    }

    private void trackView() {
        // Each time onCreate gets past the null-product check, including after recreation, today's
        // date is stored as a yyyyMMdd key in user preferences as the last sale popup date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String todayKey = dateFormat.format(new Date());
        getUserPreferences().setLastSalePopupDate(todayKey);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sales_popup_close_button:
                finish();
                break;
            // The image acts as a second buy button. Both close the popup even when buyProduct
            // starts nothing because the detail or variant is still missing.
            case R.id.sales_popup_product_imageview:
            case R.id.sales_popup_buy_button:
                buyProduct();
                finish();
                break;
        }
    }

    private void buyProduct() {
        // Checked here because the image click does not depend on the buy button's enabled state.
        if (productDetail != null && productVariant != null) {
            ProductOrderActivity.start(this, productDetail, productVariant);
        }
    }

    /**
     * Failure maps to a null response so onVariantLoaded applies its retry rule. Results reach the
     * activity only when isViewAlive accepts it.
     */
    private static class ProductVariantListener
            extends ViewPresenter<ProductVariantResponse, SalePopupActivity> {
        /**
         * Static, so the listener holds no implicit reference to the activity; it reaches the
         * activity only through getView.
         */
        private ProductVariantListener(SalePopupActivity view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            SalePopupActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onVariantLoaded(null);
            }
        }

        @Override
        public void onSuccess(ProductVariantResponse productVariant) {
            SalePopupActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onVariantLoaded(productVariant);
            }
        }
    }

    /**
     * Failure maps to null so onProductDetailLoaded retries. Results reach the activity only when
     * isViewAlive accepts it.
     */
    private static class ProductDetailListener
            extends ViewPresenter<ProductDetail, SalePopupActivity> {
        private ProductDetailListener(SalePopupActivity view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            SalePopupActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onProductDetailLoaded(null);
            }
        }

        @Override
        public void onSuccess(ProductDetail productDetail) {
            SalePopupActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onProductDetailLoaded(productDetail);
            }
        }
    }

    @Override
    protected void initActivityComponents() {
        // Fills the @Inject field productManager, which loadData and loadProductDetail use.
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
