/*
 * Shows collections as cards with a title, a product count, either a follow toggle or a discover
 * button, and a stripe of product thumbnails. The items stay ordered by
 * CollectionUpdateDateComparator, because setCollections and addProductTo end by sorting. The row,
 * follow and discover views carry the row position as their tag. Follow changes arrive as
 * FollowEvent on an EventBus after registerBus and flip the matching item's followed flag. Stripe
 * images are released when a row moves to the scrap heap.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.events.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionUpdateDateComparator;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.view.TwoRowProductStripe;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CollectionCardAdapter extends ArrayAdapter<Collection> implements AbsListView.RecyclerListener {

    private final ImageLoader imageLoader;

    /**
     * Click listener shared by every follow button; the constructor hands it this adapter through
     * setAdapter, and its actions' event class decides which FollowEvents onEvent handles.
     */
    private final FollowClickListener collectionSource;

    private final Comparator<Collection> dateComparator = new CollectionUpdateDateComparator();

    private final boolean compactStripes;
    private final boolean discoverMode;
    private final View.OnClickListener rowClickListener = this::onRowClick;
    private User currentUser;

    public CollectionCardAdapter(Context context,
                                 ImageLoader imageLoader,
                                 FollowClickListener collectionSource,
                                 EventTracker eventTracker,
                                 User currentUser,
                                 boolean discoverMode,
                                 boolean compactStripes) {
        super(context, 0);
        this.collectionSource = collectionSource;
        collectionSource.setAdapter(this);
        this.imageLoader = imageLoader;
        this.compactStripes = compactStripes;
        this.discoverMode = discoverMode;
        this.currentUser = currentUser;
    }

    /**
     * The tag is the position set in getView; the click is skipped when the tag is missing or past
     * the current count, such as a tag of 4 when only 3 items remain.
     */
    private void onRowClick(View v) {
        Integer index = (Integer) v.getTag();
        if (index != null && index < getCount()) {
            Collection c = getItem(index);
            if (c != null) {
                CollectionActivity.start(getContext(), currentUser, c);
            }
        }
    }

    /**
     * Flips the followed flag of the first item whose id matches, redraws, and stops there; when
     * no id matches nothing changes.
     */
    private void updateFollowState(String followableId) {
        for (int i = 0; i < getCount(); i++) {
            IFollowable f = getItem(i);
            if (f != null && f.getId().equals(followableId)) {
                f.setFollowed(!f.isFollowed());
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        CollectionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_collection_with_products, container, false);
            holder = new CollectionViewHolder();

            holder.title = convertView.findViewById(R.id.title);
            holder.productCount = convertView.findViewById(R.id.product_count);
            holder.followButton = convertView.findViewById(R.id.follow_button);
            holder.discoverButton = convertView.findViewById(R.id.collection_with_products_discover_btn);
            holder.productStripe = convertView.findViewById(R.id.products);
            holder.productStripe.setEnabled(false);
            holder.productStripe.setSaleBadgesVisible(this.discoverMode);

            ViewGroup v = convertView.findViewById(R.id.root_container);

            // The clickable row surface is the first child of root_container, not the container
            // itself.
            holder.rowRoot = v.getChildAt(0);
            holder.rowRoot.setOnClickListener(rowClickListener);

            // Button wiring depends only on the final discoverMode, so it is done once per
            // inflated view rather than on every bind.
            if (discoverMode) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.discoverButton.setVisibility(View.GONE);
                holder.followButton.setOnClickListener(collectionSource);
                holder.followButton.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
            ViewUtils.removePadding(getContext(), convertView.findViewById(R.id.root_container));
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        Collection c = getItem(position);

        // Tags are reset on every bind because a recycled view still holds the position of the row
        // it showed before.
        holder.rowRoot.setTag(position);
        holder.title.setText(c.getTitle());
        holder.followButton.setTag(position);
        holder.discoverButton.setTag(position);

        // The count is put in front of the chosen singular or plural word, so a collection with 3
        // products reads as 3, a space, then the word.
        String text = StringUtils.getPluralString(getContext(), c.getProductsCount(), R.string.products_singular,
                R.string.products_plural);
        text = c.getProductsCount() + " " + text;
        holder.productCount.setText(text);

        if (!discoverMode) {
            holder.followButton.setChecked(c.isFollowed());
        } else {
            // In discover mode the button shows only for collections with at least one product;
            // visibility is set both ways because the view may be recycled.
            if (c.getProductsCount() > 0) {
                holder.discoverButton.setVisibility(View.VISIBLE);
            } else {
                holder.discoverButton.setVisibility(View.GONE);
            }
        }

        holder.productStripe.bindProducts(imageLoader, currentUser, c.getProducts(), compactStripes);
        return convertView;
    }

    /**
     * Copies the current items in order into the saved state; restoreState feeds them back through
     * setCollections.
     */
    public Parcelable saveState() {
        List<Collection> collections = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            collections.add(getItem(i));
        }
        return new CollectionAdapterSavedState(collections);
    }

    public void registerBus(EventBus bus) {
        bus.register(this);
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        // Handles an event only when its class is exactly the event class of collectionSource's
        // actions; other FollowEvents on the same bus are ignored.
        if (collectionSource.getActions().getEventClass().equals(event.getClass())) {
            updateFollowState(event.getFollowableId());
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        CollectionViewHolder holder = (CollectionViewHolder) view.getTag();
        holder.productStripe.releaseImages();
    }

    public void setCollections(List<Collection> collections) {
        // Notifications are switched off so that clearing and adding each item do not redraw the
        // list many times; a single notifyDataSetChanged follows the sort.
        setNotifyOnChange(false);
        clear();
        for (Collection c : collections) {
            add(c);
            // Every product thumbnail of every collection starts preloading as the collections are
            // added, before any row is shown.
            List<ProductBase> products = new ArrayList<>(c.getProducts());
            for (int j = 0; j < products.size(); j++) {
                imageLoader.preload(getContext(), products.get(j), ImageSize.PRODUCT_THUMB);
            }
        }

        // Notifications are still off here, so the sort does not redraw the list; only the
        // explicit call below does.
        sortCollections();
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    public void unregisterBus(EventBus bus) {
        bus.unregister(this);
    }

    public void removeCollection(Collection c) {
        if (c != null) {
            // getPosition matches by equals, so c may be a different instance; the stored instance
            // is the one removed.
            int index = getPosition(c);
            if (index > -1) {
                remove(getItem(index));
            }
        }
    }

    public void removeProductFrom(Collection c, Product p) {
        if (c != null) {
            int index = getPosition(c);
            if (index > -1) {
                Collection collection = getItem(index);
                // Redraws only when removeProduct reports that the product was in the collection.
                if (collection.removeProduct(p)) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    private void sortCollections() {
        sort(dateComparator);
    }

    public void addProductTo(Collection c, Product p) {
        if (c != null) {
            int index = getPosition(c);
            if (index > -1) {
                // The stored instance gets the product and then takes its data from c through
                // copy; the sort then reorders the list and, with notifications on, redraws it.
                Collection collection = getItem(index);
                collection.addProduct(p);
                collection.copy(c);
                sortCollections();
            }
        }
    }

    public void addCollection(Collection collection) {
        // New collections go to the top without a re-sort.
        insert(collection, 0);
    }

    public boolean hasItems() {
        return getCount() > 0;
    }

    public void restoreState(Parcelable state) {
        CollectionAdapterSavedState savedState = (CollectionAdapterSavedState) state;
        setCollections(savedState.getCollections());
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    private static class CollectionViewHolder {
        View rowRoot;
        TextView title;
        TextView productCount;
        ToggleButton followButton;
        Button discoverButton;
        TwoRowProductStripe productStripe;
    }
}
