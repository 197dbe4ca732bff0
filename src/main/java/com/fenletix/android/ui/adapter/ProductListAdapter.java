/*
 * Shows products in a grid. The rows are AutoScaleGridRow views sized to the configured column
 * count, and each cell is a RecyclingImageView bound to one product from the flat product list.
 * getRowView supplies or reuses a row container, and fillCellView loads one product's preview
 * image into one cell. fillCellView also wires the cell's click handling, which depends on the
 * removable flag. The click listeners are created once in the constructor and shared by every
 * cell, with the product passed in for each cell. Builder gathers the constructor arguments,
 * supplies defaults and hands them unchanged to the protected constructor.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.listener.OpenProductClickListener;
import com.fenletix.android.ui.listener.RemoveProductClickListener;
import com.fenletix.android.ui.listener.SaveProductClickListener;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

public class ProductListAdapter extends BaseListToGridAdapter<List<ProductDetail>, ProductDetail> {
    /**
     * Layout inflated for each new row, also passed to the base class; it must have an
     * AutoScaleGridRow as its root for the cast in getRowView.
     */
    private final int resourceId;
    private final ImageLoaderProxy imageLoader;
    private final LayoutInflater layoutInflater;
    /**
     * These listeners are shared by all cells, and each cell's product reaches them through
     * attachToView; the remove listener stays null unless a remove callback was supplied.
     */
    private OpenProductClickListener openProductClickListener;
    private SaveProductClickListener saveProductClickListener;
    private RemoveProductClickListener removeProductClickListener;
    /**
     * Chooses, for every cell alike, between long-press removal and the save listener; it is fixed
     * at construction.
     */
    private final boolean removable;
    private User user;

    protected ProductListAdapter(Context context, int resourceId, ImageLoaderProxy imageLoader, int productCountPerRow,
                                 boolean removable, User user, ProductRemoveCallback productRemoveCallback,
                                 AppStateManager appStateManager, String onClickLastView) {
        super(context, resourceId, productCountPerRow);
        this.resourceId = resourceId;
        this.imageLoader = imageLoader;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.removable = removable;
        openProductClickListener = new OpenProductClickListener(context, appStateManager, onClickLastView);
        saveProductClickListener = new SaveProductClickListener(context, appStateManager, onClickLastView);
        this.user = user;
        // The remove listener is built only when a callback exists, because it needs one to report
        // which product was removed.
        if (productRemoveCallback != null) {
            removeProductClickListener = new RemoveProductClickListener(context, productRemoveCallback);
        }
    }

    protected final boolean isRemovable() {
        return removable;
    }

    public ViewGroup getRowView(int row, ViewGroup convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated and given
        // the column count; a recycled row is returned unchanged and keeps the column count set
        // when it was first inflated.
        if (convertView == null) {
            // attachToRoot is false so the parent list view, not the inflater, adds the row.
            AutoScaleGridRow gridRow = (AutoScaleGridRow) layoutInflater.inflate(resourceId, parent, false);
            gridRow.setColumnCount(getColumnCount());
            convertView = gridRow;
        }
        return convertView;
    }

    public void fillCellView(int actualPosition, View view) {
        RecyclingImageView imageView = (RecyclingImageView) view;
        // actualPosition indexes the flat product list, not the row; with 3 per row, row 1's
        // second cell would be position 4.
        ProductDetail product = super.getItem(actualPosition);
        imageLoader.displayImage(product, imageView, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
        imageView.setVisibility(View.VISIBLE);
        openProductClickListener.attachToView(imageView, product);

        // A removable grid gets a long-press remove handler and no save listener, while every
        // other grid gets the save listener with the current user; the open listener is attached
        // in both cases.
        if (isRemovable()) {
            imageView.setOnLongClickListener(removeProductClickListener);
        } else {
            saveProductClickListener.attachToView(imageView, product, user);
        }
    }

    public ImageLoaderProxy getImageLoader() {
        return imageLoader;
    }

    public User getUser() {
        return user;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Unset fields fall back to the defaults below: the product_grid_row layout, not removable,
     * zero products per row, and null for the rest.
     */
    public static class Builder {
        private ImageLoaderProxy imageLoader;
        private Context context;
        private int resourceId = R.layout.product_grid_row;
        private int productCountPerRow;
        private boolean removable = false;
        private ProductRemoveCallback productRemoveCallback;
        private User user;
        private AppStateManager appStateManager;
        private String onClickLastView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder resourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder removable(boolean removable) {
            this.removable = removable;
            return this;
        }

        public Builder productRemoveCallback(ProductRemoveCallback productRemoveCallback) {
            this.productRemoveCallback = productRemoveCallback;
            return this;
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder imageLoader(ImageLoaderProxy imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder productCountPerRow(int productCountPerRow) {
            this.productCountPerRow = productCountPerRow;
            return this;
        }

        public Builder appStateManager(AppStateManager appStateManager) {
            this.appStateManager = appStateManager;
            return this;
        }

        public Builder onClickLastView(String onClickLastView) {
            this.onClickLastView = onClickLastView;
            return this;
        }

        /**
         * Each call builds a new adapter from the current values, so one builder can produce
         * several adapters.
         */
        public ProductListAdapter build() {
            return new ProductListAdapter(context, resourceId, imageLoader, productCountPerRow, removable, user, productRemoveCallback, appStateManager, onClickLastView);
        }
    }

    /**
     * Receives the product chosen for removal; it is handed to RemoveProductClickListener, which
     * holds it.
     */
    public interface ProductRemoveCallback {
        void onRemoveProduct(ProductDetail product);
    }
}
