/*
 * Single-row preview grid of review photos. bindReviews gathers the images of every preview review
 * in order, and bindImages picks how many fit one row, shows them through an ArrayAdapter, and
 * hides the grid when there are none. The last shown cell gets an overlay with the number of
 * images beyond those shown, based on the reviews' total image count. Any cell tap is reported as
 * a plain click on the whole grid to the listener given to setOnClickListener, which stores it
 * instead of registering it as a view click.
 */
package com.fenletix.android.ui.activity.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.model.product.ProductReviews;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.view.StaticGridView;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewImages extends StaticGridView {

    private ArrayList<Images> allImages = new ArrayList<>();
    private ReviewImageAdapter adapter;
    /**
     * Set from StringUtils.getProductColumnCount in configureGrid; bindImages divides by it, so it
     * must be above zero.
     */
    private int columnCount;
    private OnClickListener clickListener;

    public ProductReviewImages(Context context) {
        super(context);
        configureGrid(context);
    }

    private void configureGrid(Context context) {
        columnCount = StringUtils.getProductColumnCount(context);
        setNumColumns(columnCount);

        adapter = new ReviewImageAdapter(getContext());
        setAdapter(adapter);

        // The grid owns its item listener; outside callers register through setOnClickListener,
        // whose stored listener this one calls.
        super.setOnItemClickListener(itemClickListener);
    }

    private final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickListener != null) {
                clickListener.onClick(ProductReviewImages.this);
            }
        }
    };

    private void bindImages(ImageLoader imageLoader, List<Images> images, ProductReviews reviews) {
        if (images.size() > 0) {
            setVisibility(View.VISIBLE);
            // Show at most one row, trimmed to full rows when possible
            int imageCount = images.size() > columnCount * 1 ? columnCount * 1 : images.size();
            // With 3 columns and 7 images, the count is capped to 3 and 3/3*3 keeps 3; with 3
            // columns and 2 images, 2/3*3 gives 0, so the next line falls back to all 2.
            imageCount = (imageCount / columnCount) * columnCount;
            imageCount = imageCount == 0 ? images.size() : imageCount;
            // Total image count minus those shown, never below zero; for example, 20 total with 3
            // shown gives 17.
            int extraCount = Math.max(0, reviews.getImagesCount() - imageCount);

            adapter.setImages(images, imageCount, extraCount, imageLoader);
        } else {
            adapter.clear();
            setVisibility(View.GONE);
        }
    }

    public final void bindReviews(ProductReviews productReviews, ImageLoader imageLoader) {
        allImages.clear();
        if (productReviews != null && productReviews.getPreviewReviews().size() > 0) {
            for (ProductReview productReview : productReviews.getPreviewReviews()) {
                // Each preview review's image list is added without a null check.
                allImages.addAll(productReview.getImages());
            }
        }
        // A null productReviews leaves allImages empty, so bindImages takes the hide branch and
        // never reads reviews.
        bindImages(imageLoader, allImages, productReviews);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public ProductReviewImages(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureGrid(context);
    }

    public ProductReviewImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        configureGrid(context);
    }

    private static class ReviewImageAdapter extends ArrayAdapter<Images> {
        private int extraCount;
        private ImageLoader imageLoader;

        ReviewImageAdapter(Context context) {
            super(context, R.layout.review_image);
        }

        public void setImages(List<Images> images, int imageCount, int extraCount, ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            this.extraCount = extraCount;
            // Clearing before adding replaces the previous binding, so rebinding never piles up
            // images.
            clear();
            addAll(images.subList(0, imageCount));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View currentView = convertView;
            // Views are reused through convertView, with a ViewHolder in the tag so the lookups
            // run only when a view is first inflated.
            if (currentView == null) {
                currentView = LayoutInflater.from(getContext()).inflate(R.layout.review_image, null, false);
                holder = new ViewHolder();
                holder.image = (LoadableImageView) currentView.findViewById(R.id.review_image);
                holder.foregroundText = (TextView) currentView.findViewById(R.id.review_image_foreground_text);
                holder.foreground = (ViewGroup) currentView.findViewById(R.id.review_image_foreground);
                currentView.setTag(holder);
            } else {
                holder = (ViewHolder) currentView.getTag();
            }

            // Only the final cell shows the overlay with extraCount; every other cell hides it,
            // which matters because a reused view may have had it shown.
            if (position == getCount() - 1 && extraCount > 0) {
                holder.foreground.setVisibility(View.VISIBLE);
                holder.foregroundText.setText(getContext().getString(R.string.reviews_image_more, extraCount));
            } else {
                holder.foreground.setVisibility(View.GONE);
            }

            Images images = getItem(position);
            imageLoader.prepareProductImage(holder.image);
            imageLoader.displayImage(images, holder.image, ImageSize.PRODUCT_THUMB);

            return currentView;
        }
    }

    private static class ViewHolder {
        LoadableImageView image;
        ViewGroup foreground;
        TextView foregroundText;
    }
}
