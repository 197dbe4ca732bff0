/*
 * Supplies the row and cell callbacks of a grid-row adapter for feed grid items. createRowView
 * inflates an AutoScaleGridRow and tags each cell with a holder for its product image, source
 * ("subject") image and sale badge. bindItemView fills one cell from the item at a position. It
 * shows the product thumbnail and sale badge, then passes to bindSource, which picks the subject
 * image's loader preparation, size and click binding from the source's polymorphic type.
 * recycleView clears both images of a cell. All click binders are created once in the constructor
 * and shared by every cell.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletix.android.R;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.view.product.SalePercentView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.clicklisteners.HashtagClickListener;
import com.fenletix.android.clicklisteners.ProductActionHandler;
import com.fenletix.android.clicklisteners.ProductClickListener;
import com.fenletix.android.clicklisteners.StoreClickListener;
import com.fenletix.android.clicklisteners.UserClickListener;

import java.util.List;

/*
 * Grid adapter that renders each feed grid item's product image together with
 * the image of its source (store, user or hashtag).
 */
public class GridAdapter extends GridRowAdapter<List<FeedGridItem>, FeedGridItem> {

    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private final ProductClickListener productBinder;
    private final StoreClickListener storeBinder;
    private final UserClickListener userBinder;
    private final HashtagClickListener hashTagBinder;
    private final ProductActionHandler productRowBinder;

    /**
     * The column count and row layout go to the base grid adapter; the source string is given only
     * to the product action handler for tracking.
     */
    public GridAdapter(Context context, ImageLoader imageLoader, int columnCount, String source) {
        super(context, R.layout.feed_product_grid_row, columnCount);
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productBinder = new ProductClickListener(context);
        storeBinder = new StoreClickListener(context);
        userBinder = new UserClickListener(context);
        hashTagBinder = new HashtagClickListener(context);
        productRowBinder = new ProductActionHandler(context);
        productRowBinder.setTrackingSource(source);
    }

    @Override
    public void bindItemView(int position, View gridItemView) {
        FeedGridItem item = getItem(position);
        // The holder must have been set on this cell under view_holder_tag by createRowView.
        ProductViewHolder viewHolder = (ProductViewHolder) gridItemView.getTag(R.id.view_holder_tag);

        imageLoader.displayProductImage(item.getProduct(), viewHolder.productImage, ImageSize.PRODUCT_THUMB);
        productBinder.bindProduct(viewHolder.productImage, item.getProduct(), position);

        viewHolder.salePercentView.setVisibility(View.VISIBLE); // important: it can be reused from another item
        viewHolder.salePercentView.setProduct(item.getProduct());

        // Source binding comes after the product binding; the product action handler is bound to
        // the product image only inside bindSource, and only when the source is usable.
        bindSource(imageLoader, item, viewHolder.subjectImage, viewHolder.productImage, position);
        gridItemView.setVisibility(View.VISIBLE);
    }

    private void bindSource(ImageLoader imageLoader, FeedGridItem feedGridItem, LoadableImageView
            subjectImageView, LoadableImageView productImageView, int position) {
        // All three of item, source and polymorphic type must be non-null; otherwise control falls
        // through to the bottom, which hides the subject image.
        if (feedGridItem != null && feedGridItem.getSource() != null && feedGridItem.getSource().getPolymorphicType() != null) {
            Images sourceImages = null;
            ImageSize imageSize = null;
            User userSource = null;

            Base sourceObject = feedGridItem.getSource();
            PolymorphicBaseObject targetType = sourceObject.getPolymorphicType();
            // Store and User sources set an image size and image set. HashTag only prepares its
            // placeholder and click binding, so sourceImages stays null and no remote image is
            // loaded.
            switch (targetType) {
                case Store:
                    imageSize = ImageSize.STORE_THUMB;
                    Store storeSource = (Store) sourceObject;
                    sourceImages = storeSource.getImages();
                    imageLoader.prepareStoreImage(subjectImageView);
                    storeBinder.bindStore(subjectImageView, storeSource);
                    break;
                case User:
                    imageSize = ImageSize.USER_THUMB;
                    userSource = (User) sourceObject;
                    sourceImages = userSource.getImages();
                    imageLoader.prepareUserImage(subjectImageView);
                    userBinder.bindUser(subjectImageView, userSource);
                    break;
                case HashTag:
                    imageLoader.prepareHashTagImage(subjectImageView);
                    HashTag tagSource = (HashTag) sourceObject;
                    hashTagBinder.bindHashtag(subjectImageView, tagSource);
                    break;

                // Unhandled source types hide the subject image and return early, so the product
                // action handler is not bound for them.
                default:
                    subjectImageView.setVisibility(View.INVISIBLE);
                    return;
            }
            // Reached only for Store, User and HashTag sources, so a subject image hidden for an
            // earlier item becomes visible again.
            subjectImageView.setVisibility(View.VISIBLE);
            if (sourceImages != null) {
                imageLoader.displayImage(sourceImages, subjectImageView, imageSize);
            }
            // userSource is non-null only for User sources; Store and HashTag sources pass null
            // here.
            productRowBinder.bind(productImageView, feedGridItem.getProduct(), userSource, position);
            return;
        }

        // no usable source -> hide the subject image
        subjectImageView.setVisibility(View.INVISIBLE);
    }


    @Override
    public ViewGroup createRowView(int rowIndex, ViewGroup convertView, ViewGroup parent) {
        ViewGroup rowLayout;
        ProductViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against the parent for its layout params but not attached, and
            // it gets the adapter's column count before its cells are read.
            rowLayout = (AutoScaleGridRow) inflater.inflate(
                    R.layout.feed_product_grid_row,
                    parent,
                    false);

            AutoScaleGridRow gridRowLayout = (AutoScaleGridRow) rowLayout;
            gridRowLayout.setColumnCount(getColumnCount());
            for (int i = 0; i < gridRowLayout.getChildCount(); i++) {
                View childView = gridRowLayout.getChildAt(i);

                viewHolder = new ProductViewHolder();
                viewHolder.productImage = (LoadableImageView) childView.findViewById(R.id.product_image);
                viewHolder.subjectImage = (LoadableImageView) childView.findViewById(R.id.subject_image);
                viewHolder.salePercentView = (SalePercentView) childView.findViewById(R.id.sale_percent);

                // The product image takes the cell's width and height from the cell's layout
                // params, so the image fills the cell.
                ViewGroup.LayoutParams params = viewHolder.productImage.getLayoutParams();
                params.width = childView.getLayoutParams().width;
                params.height = childView.getLayoutParams().height;
                viewHolder.productImage.setLayoutParams(params);
                childView.setTag(R.id.view_holder_tag, viewHolder);
            }
        } else {
            // A recycled row is returned as it is; its cells keep the holders tagged when it was
            // inflated.
            rowLayout = convertView;
        }

        return rowLayout;
    }

    @Override
    public void recycleView(View viewToRecycle) {
        // Expects a cell tagged in createRowView; both images are cleared so a recycled cell shows
        // nothing from its previous item.
        ProductViewHolder viewHolder = (ProductViewHolder) viewToRecycle.getTag(R.id.view_holder_tag);
        viewHolder.productImage.clearImage();
        viewHolder.subjectImage.clearImage();
    }

    private static class ProductViewHolder {
        SalePercentView salePercentView;
        LoadableImageView productImage;
        LoadableImageView subjectImage;
    }
}
