/*
 * Card for one review showing stars, body, formatted update date, author name and avatar, plus a
 * ProductReviewBoxImages grid. Views are inflated and looked up in every constructor. bindReview
 * then fills them from a ProductReview and remembers the author, so tapping the user-info area
 * opens that user's profile. Clicks and tags set on this view are passed on to the inner
 * container, whose tint is on only while a click listener is present.
 */
package com.fenletix.android.ui.activity.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.format.DateFormatter;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.tint.TintableLinearLayout;

public class ProductReviewBoxView extends FrameLayout {
    private TintableLinearLayout container;
    private RatingBar ratingBar;
    private ProductReviewBoxImages imageGrid;
    private LoadableImageView userImage;
    private TextView username;
    private TextView date;
    private TextView body;
    private ReviewImageClickListener listener;

    /**
     * Author of the last bound review; null until bindReview runs, and while null, taps on the
     * user info are ignored.
     */
    private User user;

    public ProductReviewBoxView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_review_box, this, true);
        ratingBar = (RatingBar) findViewById(R.id.product_review_stars);
        imageGrid = (ProductReviewBoxImages) findViewById(R.id.product_review_image_grid);
        userImage = (LoadableImageView) findViewById(R.id.user_image);
        username = (TextView) findViewById(R.id.username);
        date = (TextView) findViewById(R.id.date);
        body = (TextView) findViewById(R.id.body);
        container = (TintableLinearLayout) findViewById(R.id.review_main_container);
        findViewById(R.id.review_user_info_container).setOnClickListener(this::onUserInfoClicked);
    }

    private void onUserInfoClicked(View view) {
        if (user != null) {
            ProfileActivity.start(getContext(), user);
        }
    }

    public final void releaseImages() {
        userImage.clearImage();
        imageGrid.releaseImages();
    }

    public final void bindReview(ProductReview review, ImageLoader imageLoader, DateFormatter dateFormatter) {
        this.user = review.getUser();
        imageGrid.bindReview(review, imageLoader);
        // The image listener reaches the grid only here, so setOnReviewImageClickedListener must
        // be called before bindReview to take effect for that review.
        imageGrid.setOnReviewImageClickedListener(listener);
        ratingBar.setRating(review.getScore());
        // review.getUser() is dereferenced without a null check, so a bound review must carry a
        // user.
        username.setText(review.getUser().getUsername());
        body.setText(review.getBody());
        date.setText(dateFormatter.format(review.getUpdatedAt()));

        imageLoader.prepareUserImage(userImage);
        imageLoader.displayImage(review.getUser().getImages(), userImage, ImageSize.USER_THUMB);
    }

    @Override public void setOnClickListener(OnClickListener listener) {
        container.setOnClickListener(listener);
        if (listener != null) {
            container.setTintable(true);
        } else {
            container.setTintable(false);
        }
    }

    public void setOnReviewImageClickedListener(ReviewImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copied onto the container because it, not this view, receives the clicks, so a listener that
     * reads the clicked view's tag gets the same value.
     */
    @Override public void setTag(Object tag) {
        super.setTag(tag);
        container.setTag(tag);
    }

    public ProductReviewBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ProductReviewBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

}
