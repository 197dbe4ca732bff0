/*
 * Vertical product card that inflates its layout into itself and binds a product to it. bind loads
 * the thumbnail into the image, shows or hides the sale-percent badge and fills or hides the
 * review row from the two flags. onMeasure sizes the image as a square as wide as the card before
 * the normal measure runs.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.CustomRatingBar;
import com.fenletix.android.ui.view.image.GridImageView;
import com.fenletix.android.ui.widget.tint.TintableLinearLayout;

public class ProductCard extends TintableLinearLayout {
    private TextView reviewCount;
    private View reviewLayout;
    private GridImageView image;
    private SalePercentView salePercent;
    private CustomRatingBar ratingBar;

    public ProductCard(Context context) {
        super(context);
        initView(context);
    }

    public ProductCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the card the parent of the inflated layout, which the
        // lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.product_with_sale_badge_card, this, true);
        setOrientation(LinearLayout.VERTICAL);
        image = (GridImageView) findViewById(R.id.image);
        salePercent = (SalePercentView) findViewById(R.id.sale_percent);
        reviewLayout = findViewById(R.id.review_layout);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingbar);
        reviewCount = (TextView) findViewById(R.id.review_count_textview);
    }

    public void clearImage() {
        image.clearImage();
    }

    public void bind(final Product product, final ImageLoader imageLoader, boolean showSalePercent, boolean showRatings) {
        imageLoader.loadProductImage(product, image, ImageSize.PRODUCT_THUMB);

        if (showSalePercent) {
            salePercent.setVisibility(VISIBLE);
            // The badge computes its text from the product, so it is set only when shown.
            salePercent.setProduct(product);
        } else {
            salePercent.setVisibility(GONE);
        }

        if (showRatings) {
            reviewLayout.setVisibility(VISIBLE);
            if (product.getReviewsCount() > 0) {
                // The cast truncates the average, e.g. 4.7 shows as 4 stars.
                ratingBar.setRating((int) product.getReviewsAverage());
                reviewCount.setText(getResources().getString(R.string.total_reviews_with_parenthesis, product.getReviewsCount()));
                reviewLayout.setVisibility(VISIBLE);
            } else {
                // With zero reviews the row stays invisible but keeps its space, so cards with and
                // without reviews keep the same height; only a false showRatings removes it.
                reviewLayout.setVisibility(INVISIBLE);
            }
        } else {
            reviewLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image's layout params are set before the normal measure so it is measured as a
        // square of the offered width, e.g. 300 by 300.
        image.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        image.getLayoutParams().height = image.getLayoutParams().width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
