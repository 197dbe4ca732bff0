/*
 * Review summary block for a product: the average score as one-decimal text and as stars, a review
 * count, and a ProductReviewImages preview row. It starts hidden, and bindExtras shows it only
 * when the extras report at least one review. One click listener is shared by the stars area and
 * the image grid, and each carries its own tag so the listener can tell which was tapped.
 */
package com.fenletix.android.ui.activity.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.product.ProductExtras;

public class ProductReviewSummaryView extends LinearLayoutCompat {
    private RatingBar ratingBar;
    private ProductReviewImages imageGrid;
    private TextView averageText;
    private TextView countText;
    private View summaryContainer;

    public ProductReviewSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Hidden from the start so nothing shows until bindExtras finds reviews.
        setVisibility(GONE);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.product_detail_review_summary, this, true);
        ratingBar = (RatingBar) findViewById(R.id.product_review_stars);
        averageText = (TextView) findViewById(R.id.product_review_average);
        countText = (TextView) findViewById(R.id.product_review_count);
        summaryContainer = findViewById(R.id.product_review_summary_container);
        imageGrid = (ProductReviewImages) findViewById(R.id.product_review_image_grid);
        summaryContainer.setTag("stars");
        imageGrid.setTag("image");
    }

    public final void bindExtras(ProductExtras extras, ImageLoader imageLoader) {
        if (extras != null && extras.getReviewsCount() > 0) {
            setVisibility(VISIBLE);

            // Formatted with the default locale, so an average of 4.5 may show as 4,5 on some
            // devices.
            averageText.setText(String.format("%.1f", extras.getReviewsAverage()));
            ratingBar.setRating(extras.getReviewsAverage());
            countText.setText(getResources().getString(R.string.reviews_count, extras.getReviewsCount()));

            // The grid hides itself when the preview reviews hold no images.
            imageGrid.bindReviews(extras.getReviews(), imageLoader);
        } else {
            // Null extras or a review count of zero hides the whole block.
            setVisibility(GONE);
        }
    }

    @Override public void setOnClickListener(OnClickListener listener) {
        summaryContainer.setOnClickListener(listener);
        imageGrid.setOnClickListener(listener);
    }


    public ProductReviewSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ProductReviewSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }
}
