/*
 * Binds feed items to recycled row views using a holder pattern. createViewHolder looks up the
 * shared text, image and timestamp views once and stores the holder as the row's tag, and render
 * fills those views each time the row is reused. Subclasses choose the layout and may register
 * product grid rows on the holder, which updateProductViews fills by row and column index from the
 * item's product list. The column count is read when the holder is built and drives both message
 * formatting and grid filling, while the trimming flag decides whether a partly filled last row
 * appears.
 */
package com.fenletix.android.ui.activity.feed;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedRenderer {


    /**
     * Caches view lookups for one row. productRows stays empty unless a subclass registers rows
     * through addProductRow, and an item with products then shows no grid.
     */
    public static class ViewHolder {
        TextView feedText;
        RecyclingImageView feedImage;
        int productColumnCount;
        TextView timeStamp;
        List<ViewGroup> productRows = new ArrayList<ViewGroup>();
    }

    public abstract int getLayoutResourceId();

    /**
     * When true, the grid shows only completely filled rows, but at least one row when there is
     * any product. When false, a final partial row is shown too.
     */
    private boolean trimExtraProducts = false;


    public void setTrimExtraProducts(boolean trimExtraProducts) {
        this.trimExtraProducts = trimExtraProducts;
    }


    /**
     * Sets the view's width to the shorter screen side, so it keeps the portrait width in
     * landscape. The view must already have layout params.
     */
    public static void checkLandscape(Context context, DisplayMetrics metrics, View view) {
        if (view != null) {
            int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            view.getLayoutParams().width = width;
        }
    }


    public ViewHolder createViewHolder(FeedRendererContext rendererContext, View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        setCommonAttributes(rendererContext, viewHolder, convertView);
        return viewHolder;
    }

    public void render(FeedRendererContext rendererContext, View convertView, ViewHolder baseViewHolder, FeedItem feedItem) {
        // prepare feed text
        baseViewHolder.feedText.setText(feedItem.getMessage(rendererContext, baseViewHolder.productColumnCount * 2));
        feedItem.setFeedImage(rendererContext, baseViewHolder.feedImage);

        baseViewHolder.timeStamp.setText(rendererContext.prettyTime.format(feedItem.getUpdatedAt()));

        // prepare grid rows
        if (feedItem.hasProducts()) {
            List<ProductDetail> products = feedItem.getProducts();
            updateProductViews(rendererContext, feedItem.getSubject(), products, baseViewHolder, true);
        } else {
            // Without products every registered grid row is hidden, so a recycled row never shows
            // an earlier item's products.
            for (ViewGroup row : baseViewHolder.productRows) {
                row.setVisibility(View.GONE);
            }
        }

        feedItem.attachDefaultClickHandler(rendererContext, convertView);
    }


    final void setCommonAttributes(FeedRendererContext rendererContext, ViewHolder viewHolder, View convertView) {
        viewHolder.feedText = (TextView) convertView.findViewById(R.id.feed_text);
        viewHolder.feedText.setMovementMethod(LinkMovementMethod.getInstance());
        // Must come after setMovementMethod, which makes the TextView focusable. A focusable child
        // would otherwise take clicks away from the list row.
        viewHolder.feedText.setFocusable(false);

        viewHolder.feedImage = (RecyclingImageView) convertView.findViewById(R.id.image);
        // Read once here, so the column count is fixed for the life of this holder.
        viewHolder.productColumnCount = getProductColumnCount(rendererContext.context);

        viewHolder.timeStamp = (TextView) convertView.findViewById(R.id.when);
        // Stores the holder on the row so it can be taken back from the recycled view instead of
        // repeating the lookups.
        convertView.setTag(viewHolder);
    }

    int getProductColumnCount(Context context) {
        return Utils.getFeedGridColumnCount(context);
    }

    /**
     * A row id missing from the layout is skipped, so that layout simply shows fewer rows. Rows
     * are appended in call order, which is the order updateProductViews fills them.
     */
    final void addProductRow(View convertView, ViewHolder result, int id, int productColumnCount) {
        AutoScaleGridRow viewGroup = (AutoScaleGridRow) convertView.findViewById(id);
        if (viewGroup != null) {
            result.productRows.add(viewGroup);
            viewGroup.setColumnCount(productColumnCount);
        }
    }

    // Fills the product grid rows with product images, hiding unused cells and rows
    protected final void updateProductViews(FeedRendererContext rendererContext, User subject, List<ProductDetail> products, ViewHolder viewHolder, boolean viewsClickable) {
        List<ViewGroup> rows = viewHolder.productRows;
        int columnCountPerRow = viewHolder.productColumnCount;

        // Figure out how many rows we need to show
        int totalRowCountToBeShown;
        if (trimExtraProducts) {
            // Trimmed example: 7 products in 3 columns give 7 / 3 = 2 full rows showing 6
            // products. 2 products give 0, which the next check raises to 1.
            totalRowCountToBeShown = products.size() / columnCountPerRow;
            if (totalRowCountToBeShown == 0 && products.size() > 0) {
                totalRowCountToBeShown = 1;
            }
        } else {
            // Untrimmed example: 7 products in 3 columns give ceil(7 / 3) = 3 rows. Either result
            // is then capped at the number of registered rows.
            totalRowCountToBeShown = (int) Math.ceil(1f * products.size() / columnCountPerRow);
        }
        if (totalRowCountToBeShown > rows.size()) {
            totalRowCountToBeShown = rows.size();
        }

        // update grid images
        for (int rowIndex = 0; rowIndex < totalRowCountToBeShown; rowIndex++) {

            ViewGroup row = rows.get(rowIndex);

            int productsFromPreviousRows = rowIndex * viewHolder.productColumnCount;
            row.setVisibility(View.VISIBLE);

            // Update each image in the row
            for (int i = 0; i < row.getChildCount(); i++) {
                // Flat product index: in row 1 of a three-column grid, cell 2 maps to product 5.
                int index = i + productsFromPreviousRows;
                RecyclingImageView imageView = (RecyclingImageView) row.getChildAt(i);

                if (index < products.size() && i < viewHolder.productColumnCount) {
                    ProductDetail product = products.get(index);
                    rendererContext.imageLoader.displayImage(product, imageView, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);

                    imageView.setVisibility(View.VISIBLE);
                    if (viewsClickable) {
                        rendererContext.productClickListener.attachToView(imageView, product);
                        rendererContext.saveProductClickListener.attachToView(imageView, product, subject);
                    }
                } else {
                    // Cells inside the column count but past the last product stay INVISIBLE, so
                    // they keep their space and the filled cells keep their grid width. Surplus
                    // children beyond the column count collapse with GONE.
                    if (i < viewHolder.productColumnCount) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    // Clears any listener a recycled cell may still hold from an earlier product.
                    imageView.setOnClickListener(null);
                }
            }
        }

        // Hide the rest of the rows
        for (int rowIndex = totalRowCountToBeShown; rowIndex < rows.size(); rowIndex++) {
            ViewGroup row = rows.get(rowIndex);
            row.setVisibility(View.GONE);
        }
    }


}
