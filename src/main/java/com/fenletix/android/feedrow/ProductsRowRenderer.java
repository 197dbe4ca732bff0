/*
 * Renders feed items with products in up to two grid rows. The compact constructor switches
 * bindProducts to showing only full rows.
 */
package com.fenletix.android.feedrow;

import android.view.View;

import com.fenletix.android.R;

public class ProductsRowRenderer extends FeedRowRenderer{

    public ProductsRowRenderer() {
    }

    public ProductsRowRenderer(boolean compact) {
        setCompact(compact);
    }

    @Override
    public ViewHolder createViewHolder(FeedRenderContext c, View view) {
        ViewHolder viewHolder = super.createViewHolder(c, view);
        // Rows are attached after the base holder exists, because attachRow needs its columnCount.
        attachRow(view, viewHolder, R.id.feed_product_first_row, viewHolder.columnCount);
        attachRow(view, viewHolder, R.id.feed_product_second_row, viewHolder.columnCount);
        return viewHolder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_with_products_row;
    }
}
