/*
 * Shows a list of collections, each row with a title, a product count, a follow toggle and a
 * two-row strip of product previews. setData replaces the contents, preloads the preview image of
 * every product and orders the list with the update-date comparator; update, delete and
 * addCollection then edit single entries. Follow state is shared with the FollowClickListener,
 * which gets this adapter in the constructor, and with the EventBus: after registerEventListener,
 * follow events of the listener's configured class toggle the matching row. For the main user the
 * follow button is hidden and never bound.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionUpdateDateComparator;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.followable.FollowClickListener;
import com.fenletix.android.ui.view.TwoRowProductStripe;
import com.fenletix.android.ui.widget.CheckedButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CollectionWithPreviewAdapter extends ArrayAdapter<Collection> {

    /**
     * Inflated for each new row; it must hold title, product_count, button and products views,
     * which getView casts and uses without null checks.
     */
    private int rowLayoutResourceId = R.layout.item_list_collection_with_products;
    private final Comparator<Collection> comparator;
    private final FollowClickListener followClickListener;
    private final ImageLoaderProxy imageLoader;
    /**
     * Fixed at construction and read when a row is inflated, so it cannot change the button of
     * rows that already exist.
     */
    private final boolean isMainUser;
    private final User user;

    public CollectionWithPreviewAdapter(Context context, ImageLoaderProxy imageLoader, FollowClickListener followClickListener, User user, boolean isMainUser) {
        super(context, 0);
        comparator = new CollectionUpdateDateComparator();
        this.followClickListener = followClickListener;
        // The listener gets its reference to this adapter before any row can use it as a click
        // handler.
        followClickListener.setAdapter(this);
        this.imageLoader = imageLoader;
        this.user = user;
        this.isMainUser = isMainUser;
    }

    public void registerEventListener(EventBus bus) {
        bus.register(this);
    }

    public void unregisterEventListener(EventBus bus) {
        bus.unregister(this);
    }

    /**
     * Called by EventBus after registerEventListener. The class comparison is exact, so subclasses
     * of the configured event class are ignored, and an id that matches no row changes nothing.
     */
    public void onEvent(FollowEvent event) {
        final Class followEventClass = followClickListener.getRequestCreator().getFollowEventClass();
        if (followEventClass.equals(event.getClass())) {
            revertFollowStatus(event.getId());
        }
    }

    /**
     * Scans by id, flips the followed flag of the first match and redraws, then returns that item;
     * returns null when no row has the id. Assigning getItem here requires Collection to implement
     * IFollowable.
     */
    public IFollowable revertFollowStatus(String followableId) {
        for (int i = 0; i < getCount(); i++) {
            IFollowable item = getItem(i);
            if (item != null && item.getId().equals(followableId)) {
                item.setFollowed(!item.isFollowed());
                notifyDataSetChanged();
                return item;
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows look up their widgets once and store them in a holder kept as the tag; recycled
        // rows reuse that holder, so the button visibility and click listener set here carry over
        // to whatever position the view shows next.
        if (convertView == null) {
            convertView = View.inflate(getContext(), rowLayoutResourceId, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.productsCount = (TextView) convertView.findViewById(R.id.product_count);
            holder.button = (CheckedButton) convertView.findViewById(R.id.button);
            holder.products = (TwoRowProductStripe) convertView.findViewById(R.id.products);
            // The strip's image views are laid out once per inflated row, not on every bind.
            holder.products.layoutImageViews();
            if (isMainUser) {
                holder.button.setVisibility(View.GONE);
            } else {
                holder.button.setOnClickListener(followClickListener);
                holder.button.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Collection collection = getItem(position);

        holder.title.setText(collection.getTitle());

        // Set on every bind because a recycled row still carries the position of the row it last
        // showed.
        holder.button.setTag(position);

        String productsStr = Utils.getStringWithPlural(getContext(), collection.getProductsCount(), R.string.products_singular, R.string.products_plural);
        // The number is put in front of the word chosen for it, so a count of 3 shows as "3 "
        // followed by that word.
        String productsCount = collection.getProductsCount() + " " + productsStr;

        holder.productsCount.setText(productsCount);

        // Text and checked state are refreshed only when the button is visible; for the main user
        // they stay as inflated.
        if (!isMainUser) {
            int id = collection.isFollowed() ? R.string.following : R.string.follow;
            holder.button.setText(id);
            holder.button.setChecked(collection.isFollowed());
        }

        holder.products.setProducts(imageLoader, user, collection.getProducts(), false);

        return convertView;
    }

    /**
     * Inserted at the top without sorting, so it stays first only until the next sort from setData
     * or update.
     */
    public void addCollection(final com.fenletix.android.model.Collection collection) {
        insert(collection, 0);
    }

    /**
     * Takes a snapshot of the current items in display order.
     */
    public Parcelable onSaveInstanceState() {
        List<Collection> collections = new ArrayList<Collection>();

        for (int i = 0; i < getCount(); i++) {
            collections.add(getItem(i));
        }

        return new CollectionAdapterSavedState(collections);
    }

    /**
     * Expects the object built by onSaveInstanceState; any other Parcelable fails the cast.
     * Restoring goes through setData, so images are preloaded and the list is sorted again.
     */
    public void onRestoreInstanceState(Parcelable state) {
        CollectionAdapterSavedState collectionAdapterSavedState = (CollectionAdapterSavedState) state;
        List<Collection> collections = collectionAdapterSavedState.getCollections();
        setData(collections);
    }

    public boolean hasCollectionData() {
        return getCount() > 0;
    }

    public void setShowLoading(boolean showLoading) {
        // do nothing
    }

    public void setData(List<Collection> data) {
        // Automatic notifications are paused so that clear, each add and the sort do not each
        // redraw the list; one notifyDataSetChanged follows once they are back on. A null list, or
        // a collection with a null product list, throws.
        setNotifyOnChange(false);
        clear();
        for (Collection collection : data) {
            add(collection);
            for (ProductDetail product : collection.getProducts()) {
                imageLoader.preload(product, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
            }
        }
        sort();

        setNotifyOnChange(true);

        notifyDataSetChanged();
    }

    public void sort() {
        sort(comparator);
    }

    /**
     * Finds the stored item equal to the argument and removes it; a null or absent collection
     * leaves the list as it is.
     */
    public void delete(Collection collection) {
        if (collection != null) {
            int collectionIndexOf = getPosition(collection);
            if (collectionIndexOf > -1) {
                Collection collectionAtPosition = getItem(collectionIndexOf);
                remove(collectionAtPosition);
            }
        }
    }

    /**
     * The stored instance found by equals first gets the product, then the fields of the passed
     * collection, and the list is sorted again because the copy may change its order under the
     * comparator. A null or absent collection does nothing.
     */
    public void update(Collection collection, ProductDetail product) {
        if (collection != null) {
            int collectionIndexOf = getPosition(collection);
            if (collectionIndexOf > -1) {
                Collection collectionAtPosition = getItem(collectionIndexOf);

                collectionAtPosition.addProduct(product);

                collectionAtPosition.copy(collection);

                sort();
            }
        }
    }

    private class ViewHolder {
        TextView title;
        CheckedButton button;
        TextView productsCount;
        TwoRowProductStripe products;
    }
}
