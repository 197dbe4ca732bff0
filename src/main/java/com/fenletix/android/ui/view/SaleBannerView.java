/*
 * Header banner that shows one to three products in one of two modes: a sale mode with a title,
 * emoji and a countdown to an end date, or a plain mode with the countdown hidden. setup must run
 * before showSale or setProductsForSalesProducts, since binding products uses the image loader and
 * click listener it creates. Each product update reapplies the mode through updateViews.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.product.ProductGridImageWithPrice;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SaleBannerView extends FrameLayout {

    private TextView titleText;
    private ImageView emojiImage;
    private CountdownView countdownView;

    private ProductGridImageWithPrice product1View;
    private ProductGridImageWithPrice product2View;
    private ProductGridImageWithPrice product3View;

    private ImageLoader imageLoader;
    private CountdownView.OnCountdownFinishedListener countdownListener;
    private ProductClickListener productClickListener;

    private boolean isOnSale;
    private Date saleEndDate;

    public SaleBannerView(Context context) {
        super(context);
        init(context);
    }

    public SaleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_grid_header_sale_banner, this, true);
        titleText = findViewById(R.id.sale_banner_title_textview);
        emojiImage = findViewById(R.id.sale_banner_emoji_imageview);
        countdownView = findViewById(R.id.sale_banner_countdown);
        product1View = findViewById(R.id.sale_banner_product_1);
        product2View = findViewById(R.id.sale_banner_product_2);
        product3View = findViewById(R.id.sale_banner_product_3);

        // isOnSale is still false here, so a new banner starts in the non-sale look.
        updateViews();
    }

    private void updateViews() {
        if (isOnSale) {
            titleText.setText(R.string.on_sale_now);
            emojiImage.setImageResource(R.drawable.boom);
            // Restarts the countdown from the current remaining time on every call in sale mode,
            // which means on every product update.
            countdownView.startCountdown(getSecondsRemaining(), countdownListener);
            countdownView.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(R.string.sales_for_you);
            emojiImage.setImageResource(R.drawable.hands);
            countdownView.setVisibility(View.GONE);
        }
    }

    private int getSecondsRemaining() {
        Calendar saleEnd = Calendar.getInstance();
        saleEnd.setTime(saleEndDate);
        Calendar now = Calendar.getInstance();

        // Integer division drops the fraction: an end date 90,500 ms ahead gives 90 seconds, and a
        // past end date gives a negative count.
        return (int) ((saleEnd.getTimeInMillis() - now.getTimeInMillis()) / DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * products must hold at least one item, and setup must have run first so productClickListener
     * exists. Product views beyond the list size are hidden.
     */
    private void setProducts(List<Product> products) {
        Product product1 = products.get(0);
        product1View.bind(product1, imageLoader);
        // The index passed is the product's position in the banner, 0 to 2.
        productClickListener.bindProduct(product1View, product1, 0);

        // Runs after the first product is bound but before the others, with the mode the caller
        // set just before.
        updateViews();

        if (products.size() <= 1) {
            product2View.setVisibility(GONE);
            product3View.setVisibility(GONE);
            return;
        }

        Product product2 = products.get(1);
        product2View.setVisibility(VISIBLE);
        product2View.bind(product2, imageLoader);
        productClickListener.bindProduct(product2View, product2, 1);

        if (products.size() <= 2) {
            product3View.setVisibility(GONE);
            return;
        }

        Product product3 = products.get(2);
        product3View.setVisibility(VISIBLE);
        product3View.bind(product3, imageLoader);
        productClickListener.bindProduct(product3View, product3, 2);
    }

    public void setup(ImageLoader imageLoader, AppSessionTracker sessionTracker, String screenName, CountdownView.OnCountdownFinishedListener countdownListener) {
        this.imageLoader = imageLoader;
        // Each setup call replaces the click listener with a new one for the given tracker and
        // screen name.
        this.productClickListener = new ProductClickListener(getContext(), sessionTracker, screenName);
        this.countdownListener = countdownListener;
    }

    public void showSale(List<Product> saleProducts, Date saleEndDate) {
        this.isOnSale = true;
        // Must not be null, since getSecondsRemaining passes it to Calendar.setTime.
        this.saleEndDate = saleEndDate;

        setProducts(saleProducts);
    }

    public void setProductsForSalesProducts(List<Product> salesProducts) {
        // Leaves any earlier end date in place; updateViews does not read it in this mode.
        this.isOnSale = false;

        setProducts(salesProducts);
    }
}
