/*
 * Renders feed rows that show the item's products in up to two grid rows, optionally trimmed to
 * fully filled rows.
 */
package com.fenletix.android.ui.activity.feed;

import android.view.View;

import com.fenletix.android.R;

public class FeedWithProductsRenderer extends BaseFeedRenderer {

    /**
     * Leaves trimming off, so a partly filled last row is shown.
     */
    public FeedWithProductsRenderer() {
    }

    public FeedWithProductsRenderer(boolean trimExtraProducts) {
        setTrimExtraProducts(trimExtraProducts);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.feed_with_products_row;
    }

    @Override
    public ViewHolder createViewHolder(FeedRendererContext rendererContext, View convertView) {
        ViewHolder viewHolder = super.createViewHolder(rendererContext, convertView);

        // add product rows
        addProductRow(convertView, viewHolder, R.id.feed_product_first_row, viewHolder.productColumnCount);
        addProductRow(convertView, viewHolder, R.id.feed_product_second_row, viewHolder.productColumnCount);
        return viewHolder;
    }
}
