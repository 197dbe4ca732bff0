/*
 * Base renderer for feed list rows. createViewHolder finds the row's views and stores the holder
 * as the view's tag. bindView then fills the message text, feed image and relative time, and shows
 * the item's products across the attached grid rows. unbind clears images, reading the holder back
 * through that tag. Subclasses pick the layout through getLayoutId, extend the holder with their
 * own views, and call attachRow after initViewHolder to register grid rows. The column count is
 * computed once per holder and sets both the grid layout and how products are split into rows.
 */
package com.fenletix.android.feedrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.marker.Marker;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.view.product.ProductGridImage;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedRowRenderer implements Marker {
    /**
     * Set through setCompact. When true, bindProducts shows only full rows, with at least one row
     * whenever there are products.
     */
    private boolean compact;

    public static class ViewHolder {
        TextView messageView;
        LoadableImageView image;
        /**
         * Filled only by attachRow, in call order, and empty for renderers that attach no rows.
         */
        final List<ViewGroup> rowViews = new ArrayList<ViewGroup>();
        int columnCount;
        ViewGroup container;
        TextView when;
        public Marker renderer;
    }

    public abstract int getLayoutId();

    /**
     * Splits products into rows of columnCount. With 5 products and 3 columns, normal mode gives
     * ceil(5/3)=2 rows: the second row shows 2 images and its third slot is invisible. Compact
     * mode gives 5/3=1 row of 3 and leaves the other 2 out, while 2 products in compact mode still
     * give 1 row. The row count is then capped at the number of attached rows. columnCount must be
     * above zero, since compact mode divides by it as an integer.
     */
    private void bindProducts(FeedRenderContext c, User subject, List<Product> products, ViewHolder holder, boolean addClickHandler) {

        List<ViewGroup> rowViews = holder.rowViews;

        int rowCount;
        int productCount = products.size();
        if (compact) {
            rowCount = productCount / holder.columnCount;
            if (rowCount == 0 && productCount > 0) {
                rowCount = 1;
            }
        } else {
            rowCount = (int) Math.ceil(productCount * 1.0f / holder.columnCount);
        }
        if (rowCount > rowViews.size()) {
            rowCount = rowViews.size();
        }

        for(int i= 0; i< rowCount; i++) {
            ViewGroup rowView = rowViews.get(i);
            int productOffset = (holder.columnCount * i);
            rowView.setVisibility(View.VISIBLE);
            for (int j = 0; j < rowView.getChildCount(); j++) {
                int imageIndex = j + productOffset;
                ProductGridImage gridImage = (ProductGridImage) rowView.getChildAt(j);
                // Children past columnCount become GONE, so they take no space. Empty slots inside
                // the column count become INVISIBLE, so the filled images keep their width. Both
                // kinds lose their click listener, so a recycled slot cannot fire for a product it
                // no longer shows.
                if (imageIndex < products.size() && j < holder.columnCount) {
                    Product product = products.get(imageIndex);
                    gridImage.bind(product, c.imageLoader, false);
                    gridImage.setVisibility(View.VISIBLE);
                    if (addClickHandler) {
                        c.productActions.bindProduct(gridImage, product, imageIndex);
                        c.productActionHandler.bind(gridImage, product, subject, imageIndex);
                    }
                } else {
                    if (j >= holder.columnCount) {
                        gridImage.setVisibility(View.GONE);
                    } else {
                        gridImage.setVisibility(View.INVISIBLE);
                    }
                    gridImage.setOnClickListener(null);
                }
            }
        }

        // Hides rows the products do not need, which matters when a recycled view last showed more
        // products.
        for(int i = rowCount; i < rowViews.size(); i++) {
            ViewGroup rowView = rowViews.get(i);
            rowView.setVisibility(View.GONE);
        }

    }

    /**
     * Skips a row id the layout lacks, so rowViews can end up with fewer rows than there were
     * calls. Call it only after initViewHolder, which sets the columnCount passed in here. Sale
     * badges are turned off for every child, not just the first columnCount.
     */
    final void attachRow(View view, FeedRowRenderer.ViewHolder holder, int rowId, int columnCount) {
        ViewGroup row = (AutoScaleGridRow) view.findViewById(rowId);
        if (row != null) {
            holder.rowViews.add(row);
            ((AutoScaleGridRow) row).setColumnCount(columnCount);
            int count = row.getChildCount();
            for(int i=0; i< count; i++) {
                ProductGridImage image = (ProductGridImage)row.getChildAt(i);
                image.setSaleBadgeVisible(false);
            }
        }
    }

    public FeedRowRenderer.ViewHolder createViewHolder(FeedRenderContext context, View view) {
        FeedRowRenderer.ViewHolder v = new FeedRowRenderer.ViewHolder();
        initViewHolder(context, v, view);
        return v;
    }

    /**
     * The column count comes from StringUtils.getProductColumnCount for the activity; subclasses
     * in this package may override it.
     */
    int getColumnCount(Context activity) {
        return StringUtils.getProductColumnCount(activity);
    }

    /**
     * Reads the holder from the view's tag, so the view must have gone through initViewHolder. It
     * clears the first columnCount images of each attached row, which assumes every row has at
     * least that many children.
     */
    public void unbind(FeedRenderContext context, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.image.clearImage();

        List<ViewGroup> rowViews = holder.rowViews;

        int rowCount = rowViews.size();
        int columnCount = holder.columnCount;
        for(int i= 0; i< rowCount; i++) {
            ViewGroup rowView = rowViews.get(i);
            for (int j = 0; j < columnCount; j++) {
                ProductGridImage gridImage = (ProductGridImage) rowView.getChildAt(j);
                gridImage.clearImage();
            }
        }
    }

    public void bindView(FeedRenderContext c, View view, FeedRowRenderer.ViewHolder holder, final FeedItem item) {
        TextView messageView = holder.messageView;

        // Passes twice the column count to getMessage, for example 6 when there are three columns.
        messageView.setText(item.getMessage(c, holder.columnCount * 2));
        item.setFeedImage(c, holder.image);

        holder.when.setText(c.dateFormat.format(item.getUpdatedAt()));

        if (item.hasProducts()) {
            List<Product> l = item.getProducts();
            bindProducts(c, item.getSubject(), l, holder, true);
        } else {
            for (ViewGroup rowView : holder.rowViews) {
                rowView.setVisibility(View.GONE);
            }
        }

        // container is null when the layout has no root_container, and it is passed on as is.
        item.attachDefaultClickHandler(c, holder.container);
    }

    /**
     * Stores the holder as the view's tag, which unbind later reads back. The message view is made
     * non-focusable so it does not take focus from the row. container is the first child of
     * root_container.
     */
    final void initViewHolder(FeedRenderContext c, FeedRowRenderer.ViewHolder holder, View view) {
        TextView messageView = (TextView) view.findViewById(R.id.feed_text);
        messageView.setFocusable(false);

        holder.messageView = messageView;
        holder.image = (LoadableImageView)view.findViewById(R.id.image);
        holder.columnCount = getColumnCount(c.activity);
        holder.when = (TextView)view.findViewById(R.id.when);
        ViewGroup root = (ViewGroup) view.findViewById(R.id.root_container);
        if (root != null) {
            holder.container = (ViewGroup) root.getChildAt(0);
        }

        view.setTag(holder);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

}
