/*
 * Shows product reviews in a list, inflating an item_list_review box for each row and binding it
 * with the activity's image loader and a DateFormatter. Each row's position is stored as a view
 * tag, so one shared click listener can open the clicked review's product when reviews are
 * clickable. Images are released when the list moves a row to its scrap heap.
 */
package com.fenletix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.fenletix.android.R;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.format.DateFormatter;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.review.ProductReviewBoxView;
import com.fenletix.android.ui.activity.review.ReviewImageClickListener;

public class ProductReviewAdapter extends ArrayAdapter<ProductReview> implements AbsListView.RecyclerListener {

    private final ImageLoader imageLoader;
    private DateFormatter dateFormatter;
    private boolean clickable;
    private ReviewImageClickListener reviewImageClickListener;
    private View.OnClickListener itemClickListener = v -> onItemClicked(v);

    public ProductReviewAdapter(BaseActivity context, AppSettings appSettings, boolean clickableReviews) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0);
        imageLoader = context.getImageLoader();
        dateFormatter = new DateFormatter(appSettings);
        clickable = clickableReviews;
    }

    private void onItemClicked(View view) {
        // Reads the position tag set in getView; the bounds check ignores a click whose stored
        // position is no longer below the item count, such as after the list shrank.
        int pos = (int) view.getTag();
        if (pos < getCount()) {
            ProductReview review = getItem(pos);
            ProductActivity.startWithDetail(getContext(), review.getCanonicalProduct(), false);
        }
    }

    /**
     * Reaches only rows inflated after this call, because getView attaches the listener just when
     * it inflates a row.
     */
    public void setReviewImageClickListener(ReviewImageClickListener reviewImageClickListener) {
        this.reviewImageClickListener = reviewImageClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductReviewBoxView productReviewBox;

        if (convertView == null) {
            productReviewBox = (ProductReviewBoxView) LayoutInflater.from(getContext()).inflate(R.layout
                            .item_list_review, parent,
                    false);
            productReviewBox.setOnReviewImageClickedListener(reviewImageClickListener);
            if (clickable) {
                productReviewBox.setOnClickListener(itemClickListener);
            }
        } else {
            productReviewBox = (ProductReviewBoxView) convertView;
        }

        productReviewBox.bindReview(getItem(position), imageLoader, dateFormatter);

        // The tag is reset on every bind, so a recycled view reports its current position to
        // onItemClicked.
        productReviewBox.setTag(position);

        return productReviewBox;
    }

    /**
     * Runs only when the list view has this adapter set as its recycler listener.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof ProductReviewBoxView) {
            ((ProductReviewBoxView) view).releaseImages();
        }
    }

}
