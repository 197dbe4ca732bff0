/*
 * Binds feed items into grid rows whose cells each hold a product image and a subject image,
 * looked up once per cell through a ViewHolder. getRowView inflates a row only when none is
 * recycled; it builds a holder for each child cell, sizes the product image to the cell and tags
 * the cell with the holder. fillCellView reads that holder, loads the product image and attaches
 * the open-product listener. setDefaultImageAndAttachListener then sets the subject avatar and its
 * listener from the source's type. All five listeners share one callback that reports taps to the
 * event tracker.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.image.ImageLoaderProxy.ImageSizeType;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.listener.OpenHashtagClickListener;
import com.fenletix.android.ui.listener.OpenProductClickListener;
import com.fenletix.android.ui.listener.OpenStoreClickListener;
import com.fenletix.android.ui.listener.OpenUserClickListener;
import com.fenletix.android.ui.listener.SaveProductClickListener;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.ui.widget.BaseClickListener;

import java.util.List;

public class FeedProductListAdapter extends BaseListToGridAdapter<List<FeedGridItem>, FeedGridItem> {

    /**
     * Label passed to trackFeedItemTapped for every tap made through this adapter's listeners.
     */
    public static final String TRACKING_TYPE = "my_feed";

    private final ImageLoaderProxy imageLoader;
    private final LayoutInflater layoutInflater;

    private OpenProductClickListener openProductClickListener;
    private OpenStoreClickListener openStoreClickListener;
    private OpenUserClickListener openUserClickListener;
    private OpenHashtagClickListener openHashtagClickListener;
    private SaveProductClickListener saveProductClickListener;

    public FeedProductListAdapter(Context context, ImageLoaderProxy imageLoader, int cellsPerRow,
                                  final EventTracker eventTracker) {
        super(context, R.layout.feed_product_grid_row, cellsPerRow);
        this.imageLoader = imageLoader;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A single callback shared by every listener, so every kind of tap is tracked under the
        // same type.
        BaseClickListener.OnClickCallback clickCallback = new BaseClickListener.OnClickCallback() {
            @Override
            public void onClick() {
                eventTracker.trackFeedItemTapped(TRACKING_TYPE);
            }
        };

        openProductClickListener = new OpenProductClickListener(context, clickCallback);
        openStoreClickListener = new OpenStoreClickListener(context, clickCallback);
        openUserClickListener = new OpenUserClickListener(context, clickCallback);
        openHashtagClickListener = new OpenHashtagClickListener(context, clickCallback);
        saveProductClickListener = new SaveProductClickListener(context, clickCallback);
    }

    @Override
    public ViewGroup getRowView(int position, ViewGroup convertView, ViewGroup parent) {
        // Holders are created only for a freshly inflated row; recycled rows keep the holders
        // already tagged on their cells, and fillCellView depends on that tag being present.
        if (convertView == null) {
            AutoScaleGridRow rowView = (AutoScaleGridRow) layoutInflater.inflate(R.layout.feed_product_grid_row, parent, false);
            rowView.setColumnCount(getColumnCount());
            convertView = rowView;

            // Every child of the row is treated as one cell and must contain both product_image
            // and subject_image views.
            for (int i = 0; i < rowView.getChildCount(); i++) {
                View childView = rowView.getChildAt(i);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.productImage = (RecyclingImageView) childView.findViewById(R.id.product_image);
                viewHolder.subjectImage = (RecyclingImageView) childView.findViewById(R.id.subject_image);

                // Copies the cell's layout width and height onto the product image so the image
                // takes the cell's size; the values are copied as-is, including any special size
                // constants from the layout.
                ViewGroup.LayoutParams layoutParams = viewHolder.productImage.getLayoutParams();
                layoutParams.width = childView.getLayoutParams().width;
                layoutParams.height = childView.getLayoutParams().height;
                viewHolder.productImage.setLayoutParams(layoutParams);

                // Stored under a keyed tag, so the view's plain tag stays free for other uses.
                childView.setTag(R.id.view_holder_tag, viewHolder);
            }
        }
        return convertView;
    }

    @Override
    public void fillCellView(int index, View convertView) {
        FeedGridItem item = getItem(index);
        // A cell that was not prepared in getRowView has no holder, and the next line then throws
        // NullPointerException.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag(R.id.view_holder_tag);

        imageLoader.displayImage(item.getProduct(), viewHolder.productImage, ImageSizeType.PRODUCT_PREVIEW);
        openProductClickListener.attachToView(viewHolder.productImage, item.getProduct());
        setDefaultImageAndAttachListener(imageLoader, item, viewHolder.subjectImage, viewHolder.productImage);

        convertView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the card adapter, this variant sets only the subject image and its listener; it has
     * no title or description to fill.
     */
    public void setDefaultImageAndAttachListener(ImageLoaderProxy imageLoader, FeedGridItem item,
                                                 RecyclingImageView imageView, RecyclingImageView productImage) {
        // An item without a typed source only hides the subject image and attaches no listener to
        // it.
        if (item != null && item.getSource() != null && item.getSource().getPolymorphicType() != null) {
            Base base = item.getSource();
            ImageSizeType imageSizeType = null;
            Images images = null;
            User user = null;

            PolymorphicBaseObject objectType = base.getPolymorphicType();
            // Store and User sources load an avatar, and HashTag sources show only the reset
            // placeholder. The open listener for each type is attached to the subject image
            // itself.
            switch (objectType) {
                case Store:
                    imageSizeType = ImageSizeType.STORE_AVATAR;
                    images = ((Store) base).getImages();
                    imageLoader.resetStoreImage(imageView);
                    openStoreClickListener.attachToView(imageView, (Store) base);
                    break;
                case HashTag:
                    imageLoader.resetGridHashtagImage(imageView);
                    openHashtagClickListener.attachToView(imageView, (HashTag) base);
                    break;
                case User:
                    imageSizeType = ImageSizeType.LIST_AVATAR;
                    images = ((User) base).getImages();
                    imageLoader.resetUserImage(imageView);
                    user = (User) base;
                    openUserClickListener.attachToView(imageView, user);
                    break;
                // Unknown types hide the subject image and return before the save listener is
                // attached.
                default:
                    imageView.setVisibility(View.INVISIBLE);
                    return;
            }

            // Made visible again because the else branch or the default case may have hidden it on
            // an earlier bind of this recycled cell.
            imageView.setVisibility(View.VISIBLE);

            if (images != null) {
                imageLoader.displayImage(images, imageView, imageSizeType);
            }

            // user is passed only for User sources; Store and HashTag sources pass null.
            saveProductClickListener.attachToView(productImage, item.getProduct(), user);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static holder that caches the two image lookups per cell, so binding avoids findViewById
     * calls.
     */
    private static class ViewHolder {
        RecyclingImageView productImage;
        RecyclingImageView subjectImage;
    }
}
