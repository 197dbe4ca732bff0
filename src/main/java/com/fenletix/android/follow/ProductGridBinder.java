/*
 * Fills rows of product thumbnails. setupRows gives every AutoScaleGridRow the column count and
 * hides the rows from rowCount on. bindRows spreads the product list across the first rowCount
 * rows in row order, and recycleImages clears their images. The column count comes from
 * StringUtils on the first setupRows unless setColumnCount set it earlier. So one of the two must
 * run before bindRows or recycleImages, which otherwise loop over zero columns.
 */
package com.fenletix.android.follow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.List;

public class ProductGridBinder {

    /**
     * When false, thumbnails still load but get no click or action bindings.
     */
    private boolean showActions = true;
    private int columnCount;
    private int rowCount;
    private final ImageLoader imageLoader;
    private final ProductClickListener productBinder;
    private final ProductActionHandler productActionHandler;

    public ProductGridBinder(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.rowCount = 1;
        productBinder = new ProductClickListener(context);
        productActionHandler = new ProductActionHandler(context);
    }

    public ProductGridBinder(Context context, ImageLoader imageLoader, boolean showActions, int rowCount) {
        this(context, imageLoader);
        this.showActions = showActions;
        this.rowCount = rowCount;
    }

    private void bindRow(ViewGroup row, User owner, List<Product> items, int startFrom) {
        // Counts the items left for this row; a null list counts as none. Example with 7 items and
        // 3 columns: row 1 starts at 3 and shows three cells, row 2 starts at 6 and shows one cell
        // with two left blank, and row 3 starts at 9, gives a count of -2 and is hidden.
        final int count = (items != null ? items.size() : startFrom) - startFrom;
        if (count < 1) {
            row.setVisibility(View.GONE);
            return;
        } else {
            row.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < columnCount; i++) {
            final LoadableImageView view = (LoadableImageView) row.getChildAt(i);
            // Missing children are skipped, so a row may hold fewer views than columnCount.
            if (view != null) {
                if (i >= count) {
                    // INVISIBLE rather than GONE keeps the empty cell's space in the row, and the
                    // old click listener is dropped.
                    view.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(null);
                } else {
                    final Product item = items.get(i + startFrom);
                    view.setVisibility(View.VISIBLE);
                    imageLoader.load(item, view, ImageSize.PRODUCT_THUMB);
                    if (showActions) {
                        // Positions are indexes into the whole list, not into the row.
                        productBinder.bindProduct(view, item, i + startFrom);
                        productActionHandler.bind(view, item, owner, i + startFrom);
                    }
                }
            }
        }
    }

    public int getColumnCount(Context context) {
        return StringUtils.getProductStripColumnCount(context);
    }

    public void setupRows(Context context, ViewGroup container) {
        // Computed only once; later calls keep the value even when given a different context.
        if (columnCount == 0) {
            columnCount = getColumnCount(context);
        }
        for (int y = 0; y < container.getChildCount(); y++) {
            final AutoScaleGridRow grid = (AutoScaleGridRow) container.getChildAt(y);
            grid.setColumnCount(columnCount);
            if (y >= rowCount) {
                grid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike bindRow, this has no null check: the container needs rowCount rows, each with
     * columnCount image views.
     */
    public void recycleImages(ViewGroup container) {
        for (int y = 0; y < rowCount; y++) {
            final ViewGroup row = (ViewGroup) container.getChildAt(y);
            for (int x = 0; x < columnCount; x++) {
                final LoadableImageView imageView = (LoadableImageView) row.getChildAt(x);
                imageView.clearImage();
            }
        }
    }

    public void bindRows(ViewGroup container, User owner, List<Product> items) {
        for (int y = 0; y < rowCount; y++) {
            final ViewGroup gridRow = (ViewGroup) container.getChildAt(y);
            bindRow(gridRow, owner, items, y * columnCount);
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
