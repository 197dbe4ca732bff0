/*
 * Binds feed items into grid rows of ProductCard cells. getRowView inflates a padded grid row only
 * when no row is being recycled. fillCellView then fills one cell at a time: it loads the product
 * image, attaches the open-product listener, and hands the item to
 * setDefaultImageAndAttachListener, which sets the title, description, subject avatar and the
 * info-container listener from the item's source type. The five click listeners are built once in
 * the constructor and reattached on every bind. They share one callback that reports each tap to
 * the event tracker.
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
import com.fenletix.android.ui.view.ProductCard;
import com.fenletix.android.ui.widget.AutoScaleGridRow;
import com.fenletix.android.ui.widget.BaseClickListener;

import java.util.List;

public class FeedProductCardListAdapter extends BaseListToGridAdapter<List<FeedGridItem>, FeedGridItem> {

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

    public FeedProductCardListAdapter(Context context, ImageLoaderProxy imageLoader, int cellsPerRow,
                                      final EventTracker eventTracker) {
        super(context, R.layout.card_product_grid_row_padded, cellsPerRow);
        this.imageLoader = imageLoader;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One callback is shared by all five listeners, so a tap is tracked the same way whether
        // it opens a product, store, user or hashtag, or saves a product.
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
        // Only a newly inflated row is configured; a recycled convertView is returned unchanged
        // and keeps the non-square setting and the column count it was given when first inflated.
        if (convertView == null) {
            AutoScaleGridRow rowView = (AutoScaleGridRow) layoutInflater.inflate(R.layout.card_product_grid_row_padded, parent, false);

            rowView.setSquare(false);
            rowView.setColumnCount(getColumnCount());
            convertView = rowView;
        }
        return convertView;
    }

    @Override
    public void fillCellView(int index, View convertView) {
        FeedGridItem item = getItem(index);
        // The cast requires each cell in the row layout to be a ProductCard; any other view type
        // throws ClassCastException here.
        ProductCard card = (ProductCard) convertView;

        // item.getProduct() is used without a null check here and again in
        // setDefaultImageAndAttachListener.
        imageLoader.displayImage(item.getProduct(), card.getImage(), ImageSizeType.PRODUCT_PREVIEW);
        openProductClickListener.attachToView(card.getImage(), item.getProduct());
        setDefaultImageAndAttachListener(imageLoader, item, card);

        convertView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the card's title, description, subject avatar and info-container listener from the
     * source's polymorphic type, then attaches the save listener to the product image.
     */
    public void setDefaultImageAndAttachListener(ImageLoaderProxy imageLoader, FeedGridItem item, ProductCard card) {
        // Items without a typed source hide the subject image, title and description, clear the
        // info container's click listener and return before any listener is attached.
        if (item == null || item.getSource() == null || item.getSource().getPolymorphicType() == null) {
            card.getSubjectImage().setVisibility(View.INVISIBLE);
            card.getTitle().setVisibility(View.INVISIBLE);
            card.getDesc().setVisibility(View.INVISIBLE);
            card.getInfoContainer().setOnClickListener(null);
            return;
        }

        Base base = item.getSource();
        ImageSizeType imageSizeType = null;
        Images images = null;
        User user = null;

        PolymorphicBaseObject objectType = base.getPolymorphicType();
        // The title and description are shown first because the default branch may have hidden
        // them on an earlier bind of this card; the description is cleared so no earlier text stays.
        card.getTitle().setVisibility(View.VISIBLE);
        card.getDesc().setVisibility(View.VISIBLE);
        card.getDesc().setText("");

        // Store and HashTag cards read "by " plus the product owner's username, and User cards
        // show the collection name. Each branch resets the subject image to its type's placeholder
        // before anything is loaded into it.
        switch (objectType) {
            case Store:
                Store store = (Store) base;
                card.getTitle().setText(store.getDisplayName());
                if (item.getProduct().getUser() != null) {
                    card.getDesc().setText("by " + item.getProduct().getUser().getUsername());
                }
                // The avatar size is recorded here and used after the switch, together with
                // images, when the avatar is loaded.
                imageSizeType = ImageSizeType.STORE_AVATAR;
                images = store.getImages();
                imageLoader.resetStoreImage(card.getSubjectImage());
                openStoreClickListener.attachToView(card.getInfoContainer(), store);
                break;
            case HashTag:
                HashTag hashTag = (HashTag) base;
                card.getTitle().setText(hashTag.getName());
                if (item.getProduct().getUser() != null) {
                    card.getDesc().setText("by " + item.getProduct().getUser().getUsername());
                }
                // The hashtag branch leaves images null, so only the placeholder set by the reset
                // is shown.
                imageLoader.resetGridHashtagImage(card.getSubjectImage());
                openHashtagClickListener.attachToView(card.getInfoContainer(), hashTag);
                break;
            case User:
                user = (User) base;
                card.getTitle().setText(user.getUsername());
                if (item.getCollection() != null) {
                    card.getDesc().setText(item.getCollection().getName());
                }
                imageSizeType = ImageSizeType.LIST_AVATAR;
                images = user.getImages();
                imageLoader.resetUserImage(card.getSubjectImage());
                openUserClickListener.attachToView(card.getInfoContainer(), user);
                break;
            // Other source types hide the subject image, title and description and return before
            // the save listener is attached; unlike the null-source path, the info container's
            // click listener is not cleared here.
            default:
                card.getSubjectImage().setVisibility(View.INVISIBLE);
                card.getTitle().setVisibility(View.INVISIBLE);
                card.getDesc().setVisibility(View.INVISIBLE);
                return;
        }

        // Shown again because the null-source and default paths hide it on earlier binds of the
        // same recycled card.
        card.getSubjectImage().setVisibility(View.VISIBLE);

        // With no images, the placeholder from the reset call stays in place.
        if (images != null) {
            imageLoader.displayImage(images, card.getSubjectImage(), imageSizeType);
        }

        // user is non-null only for User sources; Store and HashTag sources pass null here.
        saveProductClickListener.attachToView(card.getImage(), item.getProduct(), user);
    }

}
