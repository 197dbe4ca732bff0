/*
 * Fills a stack of product image rows for a followable item. layoutImageViews sets each row's
 * column count and hides rows past rowCount. render then fills rows 0 to rowCount-1 with
 * consecutive slices of the product list, loading each image and optionally attaching open and
 * save click listeners. layoutImageViews should run first, because render depends on columnCount.
 * With columnCount still 0, every row gets start index 0 and no image slots.
 */
package com.fenletix.android.ui.activity.followable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.Utils;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.listener.OpenProductClickListener;
import com.fenletix.android.ui.listener.SaveProductClickListener;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

public class FollowableProductsRenderer {

    private SaveProductClickListener saveProductClickListener;
    private OpenProductClickListener openProductClickListener;
    /**
     * 0 means not yet set, and layoutImageViews then fills it from
     * getFollowableProductColumnCount, which subclasses may override.
     */
    private int columnCount;
    private int rowCount = 1;
    private ImageLoaderProxy imageLoader;

    /**
     * When false, images are shown but get no open or save listeners.
     */
    private boolean attachProductListener = true;

    public FollowableProductsRenderer(Context context, ImageLoaderProxy imageLoader) {
        this.imageLoader = imageLoader;
        rowCount = 1;
        openProductClickListener = new OpenProductClickListener(context);
        saveProductClickListener = new SaveProductClickListener(context);
    }

    public FollowableProductsRenderer(Context context, ImageLoaderProxy imageLoader, boolean attachProductListener, int rowCount) {
        this(context, imageLoader);
        this.attachProductListener = attachProductListener;
        this.rowCount = rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void layoutImageViews(Context context, ViewGroup followableProductRows) {

        if (columnCount == 0)
            columnCount = getFollowableProductColumnCount(context);

        for (int i = 0; i < followableProductRows.getChildCount(); i++) {
            AutoScaleGridRow row = (AutoScaleGridRow) followableProductRows.getChildAt(i);
            row.setColumnCount(columnCount);
            // Rows at or beyond rowCount are hidden here, and render never touches them.
            if (i >= rowCount)
                row.setVisibility(View.GONE);
        }

    }

    public int getFollowableProductColumnCount(Context context) {
        return Utils.getFollowableProductColumnCount(context);
    }

    public void render(ViewGroup followableProductRows, User user, List<ProductDetail> products) {
        for (int i = 0; i < rowCount; i++) {
            // Row i starts at product columnCount * i, so with 3 columns row 1 shows products 3 to
            // 5. The container needs at least rowCount children.
            render((ViewGroup) followableProductRows.getChildAt(i), user, products, columnCount * i);
        }
    }

    private void render(ViewGroup followableProductsView, User user, List<ProductDetail> products, int index) {

        RecyclingImageView productImageView;

        // A null list makes the size equal to index, so localProductSize comes out 0 and the row
        // is hidden.
        int productsSize = (products != null) ? products.size() : index;
        // Products left from this row's start. For example, 5 products with 3 columns gives 2 for
        // row 1, so slots 0 and 1 show images and slot 2 is hidden.
        int localProductSize = productsSize - index;
        if (localProductSize < 1) {
            followableProductsView.setVisibility(View.GONE);
        } else {
            followableProductsView.setVisibility(View.VISIBLE);

            ProductDetail product;
            for (int j = 0; j < columnCount; j++) {
                if (j >= localProductSize) {
                    productImageView = (RecyclingImageView) followableProductsView.getChildAt(j);
                    if (productImageView != null) {
                        // INVISIBLE keeps the slot's space, so the other images keep their grid
                        // positions. Clearing the listener stops a reused view from acting on a
                        // product it no longer shows.
                        productImageView.setVisibility(View.INVISIBLE);
                        productImageView.setOnClickListener(null);
                    }
                } else {
                    product = products.get(j + index);
                    productImageView = (RecyclingImageView) followableProductsView.getChildAt(j);
                    if (productImageView != null) {
                        productImageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(product, productImageView, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
                        if (attachProductListener) {
                            openProductClickListener.attachToView(productImageView, product);
                            saveProductClickListener.attachToView(productImageView, product, user);
                        }
                    }
                }
            }
        }
    }

}
