/*
 * Thumbnail strip for one review. bindReview copies up to nine of the review's images into a
 * shared list, sizes the child views to match and loads each thumbnail, or hides the strip when
 * there are none. Each child is tagged with its index once inflated, so a tap reports the shared
 * list, that index and the review's canonical product to the registered listener. releaseImages
 * clears the image on every current child.
 */
package com.fenletix.android.ui.activity.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.StoryProductsView;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewBoxImages extends StoryProductsView {

    private ProductDetail product;
    private ArrayList<Images> images = new ArrayList<>();
    private ReviewImageClickListener listener;

    /**
     * The tag is the Integer index set in onFinishInflate; with no listener set, taps do nothing.
     */
    private final OnClickListener imageClickListener = view -> {
        if (listener != null) {
            listener.onReviewImageClicked(images, (Integer) view.getTag(), product);
        }
    };


    public ProductReviewBoxImages(Context context) {
        super(context);
    }

    private void bindImages(List<Images> images, ImageLoader imageLoader) {
        // Child count follows the bound list, so a review with 3 images leaves 3 thumbnails.
        setChildCount(images.size());
        for (int i = 0; i < images.size(); i++) {
            LoadableImageView imageView = (LoadableImageView) getChildAt(i);
            Images image = images.get(i);
            imageLoader.prepareProductImage(imageView);
            imageLoader.displayImage(image, imageView, ImageSize.PRODUCT_THUMB);
        }
    }

    public final void releaseImages() {
        for (int i = 0; i < getChildCount(); i++) {
            ((LoadableImageView) getChildAt(i)).clearImage();
        }
    }

    public final void bindReview(ProductReview productReview, ImageLoader imageLoader) {
        this.product = productReview.getCanonicalProduct();
        List<Images> images = productReview.getImages();
        // Cleared first so a reused view never keeps images from an earlier review, including when
        // the new one has none.
        this.images.clear();
        if (images != null && images.size() > 0) {
            setVisibility(View.VISIBLE);
            // Capped at nine, so a review with 12 images binds its first 9.
            int imageCount = Math.min(9, images.size());
            this.images.addAll(images.subList(0, imageCount));
            bindImages(this.images, imageLoader);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Init touch events
        for (int i = 0; i < getChildCount(); i++) {
            View imageView = getChildAt(i);
            imageView.setTag(i);
            imageView.setOnClickListener(imageClickListener);
        }
    }

    public final void setOnReviewImageClickedListener(ReviewImageClickListener listener) {
        this.listener = listener;
    }

    public ProductReviewBoxImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductReviewBoxImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
