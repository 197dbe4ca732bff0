/*
 * Builds grid rows of product images from a flat product list, created through the nested Builder,
 * which supplies default layout, column count and padding to the protected constructor.
 * GridRowAdapter drives it: createRowView inflates and configures a row view once, and
 * bindItemView binds each filled cell as a ProductGridImage. Every cell gets impression tracking,
 * and the longPressEnabled flag then picks either the long-click listener or actionHandler for
 * that cell. When a row is scrapped, its visible cells release their images through recycleView.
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
import com.fenletix.android.ui.view.product.ProductGridImage;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.util.StringUtils;

import java.util.List;

public class ProductGridAdapter2 extends GridRowAdapter<List<Product>, Product> {
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private final int layoutResId;
    private final int paddingResId;
    private final com.fenletix.android.clicklisteners.ProductClickListener impressionTracker;
    private final int backgroundResId;
    private final ProductActionHandler actionHandler;
    /**
     * Set independently of longClickListener; bindItemView checks only this flag.
     */
    private final boolean longPressEnabled;
    private final User user;
    private final boolean showDetails;
    /**
     * Stays null when the constructor receives no listener.
     */
    private ProductLongClickListener longClickListener;

    protected ProductGridAdapter2(Context context, int layoutResId, ImageLoader imageLoader, int columnCount,
            boolean longPressEnabled, User user, ProductClickListener longClickListener,
            AppSessionTracker appSessionTracker, String sourceName, boolean expandDetails,
            int backgroundResId, int paddingResId, boolean showDetails, String trackingSource) {
        super(context, layoutResId, columnCount);
        this.layoutResId = layoutResId;
        this.imageLoader = imageLoader;
        this.backgroundResId = backgroundResId;
        this.paddingResId = paddingResId;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.longPressEnabled = longPressEnabled;
        impressionTracker = new com.fenletix.android.clicklisteners.ProductClickListener(context, appSessionTracker,
                sourceName);
        impressionTracker.setExpandDetails(expandDetails);
        actionHandler = new ProductActionHandler(context, appSessionTracker, sourceName, trackingSource);
        this.user = user;
        if (longClickListener != null) {
            this.longClickListener = new ProductLongClickListener(context, longClickListener);
        }
        this.showDetails = showDetails;
    }

    private boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    @Override
    public void bindItemView(int position, View itemView) {
        ProductGridImage gridImage = (ProductGridImage) itemView;
        Product product = super.getItem(position);
        gridImage.bind(product, imageLoader, showDetails);
        gridImage.setVisibility(View.VISIBLE);
        impressionTracker.bindProduct(gridImage, product, position);
        // With long press enabled, the stored long-click wrapper is attached and
        // actionHandler.bind is skipped; otherwise actionHandler handles the cell.
        if (isLongPressEnabled()) {
            gridImage.setOnLongClickListener(longClickListener);
        } else {
            actionHandler.bind(gridImage, product, user, position);
        }
    }

    @Override
    public ViewGroup createRowView(int position, ViewGroup convertView, ViewGroup parent) {
        View rowView = convertView;
        // Configuration happens only on first inflation; a reused convertView keeps its column
        // count, background and padding.
        if (rowView == null) {
            AutoScaleGridRow gridRow = (AutoScaleGridRow) inflater.inflate(layoutResId, parent, false);
            gridRow.setColumnCount(getColumnCount());
            // A background id of 0 keeps the layout's own background.
            if (backgroundResId != 0) {
                gridRow.setBackgroundResource(backgroundResId);
            }
            // A non-zero paddingResId replaces only the left and right padding, and top and bottom
            // stay as inflated; the Builder always passes grid_item_padding, so built adapters
            // take this branch.
            if (paddingResId != 0) {
                int horizontalPadding = getContext().getResources().getDimensionPixelSize(paddingResId);
                gridRow.setPadding(horizontalPadding, gridRow.getPaddingTop(), horizontalPadding, gridRow
                        .getPaddingBottom());
            }
            rowView = gridRow;
        }

        return (ViewGroup) rowView;
    }

    @Override
    public void recycleView(View view){
        // The type check skips any child of another type, so only image cells are cleared.
        if(view instanceof ProductGridImage){
            ((ProductGridImage)view).clearImage();
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Collects settings for ProductGridAdapter2. Fields without setters keep their initial values,
     * so build always uses the product_grid_row layout, grid_item_padding, background id 0, and
     * null sourceName and sessionManager.
     */
    public static class Builder {
        private final Context context;
        private int layoutResId = R.layout.product_grid_row;
        private ImageLoader imageLoader;
        private int backgroundResId;
        private int columnCount;
        private boolean longPressEnabled;
        private ProductClickListener clickListener;
        private String sourceName;
        private String trackingSource;
        private AppSessionTracker sessionManager;
        private boolean expandDetails;
        private int paddingResId = R.dimen.grid_item_padding;
        private boolean showDetails;
        private User user;

        public Builder(Context context) {
            this.context = context;
            // The default column count comes from StringUtils.getProductColumnCount and can be
            // replaced through setColumnCount; GridRowAdapter divides the item count by it to get
            // the number of rows.
            this.columnCount = StringUtils.getProductColumnCount(context);
        }

        /**
         * Each call creates a new adapter from the current settings and exposes it only as the
         * base GridRowAdapter type.
         */
        public GridRowAdapter<List<Product>, Product> build() {
            return new ProductGridAdapter2(context, layoutResId, imageLoader, columnCount, longPressEnabled, user,
                    clickListener, sessionManager, sourceName, expandDetails, backgroundResId, paddingResId,
                    showDetails, trackingSource);
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        /**
         * The listener is wrapped in a ProductLongClickListener, but bindItemView attaches it only
         * if setLongPressEnabled(true) was also called.
         */
        public Builder setClickListener(ProductClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setLongPressEnabled(boolean longPressEnabled) {
            this.longPressEnabled = longPressEnabled;
            return this;
        }

        /**
         * Works one way only: this Builder has no call that turns expanded details back off.
         */
        public Builder enableExpandDetails() {
            this.expandDetails = true;
            return this;
        }

        public Builder setShowDetails(boolean showDetails) {
            this.showDetails = showDetails;
            return this;
        }

        public Builder setTrackingSource(String trackingSource) {
            this.trackingSource = trackingSource;
            return this;
        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }
    }
}
