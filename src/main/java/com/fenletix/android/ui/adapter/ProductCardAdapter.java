/*
 * Builds grid rows of product cards from a flat product list on top of GridRowAdapter, which calls
 * createRowView for each row and bindItemView for each filled cell. Each cell is a ProductCard
 * bound with the shared image loader and the two display flags. Every card gets impression
 * tracking, and then either the long-click wrapper or actionHandler handles its interaction. Row
 * background and side padding come from optional resource ids, where 0 keeps the layout's own
 * values. When a row is scrapped, its visible cards drop their images through recycleView.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductLongClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.product.ProductCard;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

public class ProductCardAdapter extends GridRowAdapter<List<Product>, Product> {
    private final int paddingResId;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    /**
     * Fully qualified because the same-named interface in this package is the type of the
     * constructor's longClickListener parameter; this one is the tracker bound to every card.
     */
    private final com.fenletix.android.clicklisteners.ProductClickListener impressionTracker;
    private final int backgroundResId;
    private final ProductActionHandler actionHandler;
    /**
     * Null when no listener was given, and that alone decides in bindItemView whether cards get
     * long-click handling or actionHandler handling.
     */
    private final ProductLongClickListener longClickListener;
    private final User user;
    private final boolean showDetails;
    private final boolean showBottomPadding;

    public ProductCardAdapter(Context context, User user, int columnCount, ImageLoader imageLoader,
                              AppSessionTracker appSessionTracker,
                              String sourceName,
                              boolean showDetails, boolean showBottomPadding, String trackingSource) {
        // Passes no long-click listener, no expanded details, and 0 for the background and padding
        // ids, so rows keep the layout's own background and side padding.
        this(context, user, columnCount, imageLoader, appSessionTracker, sourceName, null, false,
                0, 0, showDetails, showBottomPadding, trackingSource);
    }

    ProductCardAdapter(Context context, User user, int columnCount, ImageLoader imageLoader,
                       AppSessionTracker appSessionTracker,
                       String sourceName,
                       ProductClickListener longClickListener, boolean expandDetails,
                       int backgroundResId, int paddingResId,
                       boolean showDetails, boolean showBottomPadding, String trackingSource) {
        super(context, R.layout.product_with_sale_percent_grid_row, columnCount);
        this.imageLoader = imageLoader;
        this.user = user;
        this.paddingResId = paddingResId;
        this.backgroundResId = backgroundResId;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        impressionTracker = new com.fenletix.android.clicklisteners.ProductClickListener(context, appSessionTracker,
                sourceName);
        impressionTracker.setExpandDetails(expandDetails);
        actionHandler = new ProductActionHandler(context, appSessionTracker, sourceName, trackingSource);
        // Wraps the caller's listener only if one is given; with a null field every card falls
        // back to actionHandler.
        if (longClickListener != null) {
            this.longClickListener = new ProductLongClickListener(context, longClickListener);
        } else {
            this.longClickListener = null;
        }
        this.showDetails = showDetails;
        this.showBottomPadding = showBottomPadding;
    }

    private boolean hasLongClickListener() {
        return longClickListener != null;
    }

    @Override
    public void bindItemView(int position, View itemView) {
        Product product = super.getItem(position);
        ProductCard productCard = (ProductCard) itemView;
        productCard.bind(product, imageLoader, showDetails, showBottomPadding);
        productCard.setVisibility(View.VISIBLE);
        // Impression tracking is bound for every card, whichever interaction path follows.
        impressionTracker.bindProduct(itemView, product, position);
        // The two paths exclude each other: when a long-click listener exists, actionHandler.bind
        // is never called for the card.
        if (hasLongClickListener()) {
            itemView.setOnLongClickListener(longClickListener);
        } else {
            actionHandler.bind(itemView, product, user, position);
        }
    }

    @Override
    public ViewGroup createRowView(int position, ViewGroup convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a freshly inflated row is configured; a recycled convertView keeps the column
        // count, background and padding set when it was first created.
        if (rowView == null) {
            AutoScaleGridRow gridRow = (AutoScaleGridRow) inflater.inflate(R.layout.product_with_sale_percent_grid_row,
                    parent, false);
            gridRow.setSquare(false);
            gridRow.setColumnCount(getColumnCount());
            if (backgroundResId != 0) {
                gridRow.setBackgroundResource(backgroundResId);
            }
            int topPadding = gridRow.getPaddingTop();
            // Bottom padding becomes 0 unless showBottomPadding is set, while top padding always
            // keeps the inflated value.
            int bottomPadding = showBottomPadding ? gridRow.getPaddingBottom() : 0;
            int leftPadding;
            int rightPadding;
            // A non-zero paddingResId replaces both side paddings with one dimension, so a 12dp
            // dimension at density 2 gives 24px on the left and on the right; with 0 the layout's
            // left and right values stay.
            if (paddingResId != 0) {
                int padding = getContext().getResources().getDimensionPixelSize(paddingResId);
                leftPadding = padding;
                rightPadding = padding;
            } else {
                leftPadding = gridRow.getPaddingLeft();
                rightPadding = gridRow.getPaddingRight();
            }
            gridRow.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            rowView = gridRow;
        }

        return (ViewGroup) rowView;
    }

    /**
     * GridRowAdapter.onMovedToScrapHeap calls this only for visible cells, and the cast expects
     * each of them to be a ProductCard.
     */
    @Override
    public void recycleView(View view) {
        ((ProductCard) view).clearImage();
    }

}
