/*
 * Renders list rows for followable items: an avatar, a title, an optional name, a follow toggle
 * and an optional grid of product rows. The follow click listener is handed this adapter at
 * construction, and each follow button carries its row position in its tag. Once registered on an
 * event bus, the adapter receives FollowEvents. An event whose exact class matches the listener's
 * event class flips the followed flag of the item with the event's id. Product rows are set up
 * once per inflated view and bound again on every getView.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.events.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.ProductGridBinder;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;

import org.greenrobot.eventbus.Subscribe;

/**
 * Simple adapter that renders followable details
 */
public class FollowableAdapter<T extends IFollowable> extends ArrayAdapter<T> implements AbsListView.RecyclerListener {

    /**
     * Attached to every follow button, and it also supplies the event class that onEvent matches
     * against.
     */
    private final FollowClickListener eventRouter;
    private final ImageLoader imageLoader;
    private final UserManager userManager;
    /**
     * Builds and fills the product grid inside rows whose layout has a products_rows container;
     * its column count can be changed later through setRowCount.
     */
    private final ProductGridBinder productRowsHelper;
    /**
     * Read only when a row is inflated, so a change through setLayoutResId affects only views
     * created afterwards; recycled views keep their old layout.
     */
    private int layoutResId = R.layout.item_list_followable;

    public FollowableAdapter(Context context,
                             ImageLoader imageLoader,
                             FollowClickListener eventRouter,
                             UserManager userManager, boolean sellerNameClickable,
                             int rowCount) {
        super(context, 0);

        this.eventRouter = eventRouter;
        eventRouter.setAdapter(FollowableAdapter.this);
        this.imageLoader = imageLoader;
        this.userManager = userManager;
        productRowsHelper = new ProductGridBinder(context, imageLoader, sellerNameClickable, rowCount);
    }

    public void registerEventBus(EventBus eventBus) {
        eventBus.register(this);
    }

    public void setRowCount(int rowCount) {
        // The row count given here is passed on as the binder's column count.
        productRowsHelper.setColumnCount(rowCount);
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void unregisterEventBus(EventBus eventBus) {
        eventBus.unregister(this);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FollowableViewHolder viewHolder;
        // The follow click listener and the product row setup happen once per inflated view. Rows
        // whose layout lacks products_rows skip the product grid entirely.
        if (view == null) {
            view = View.inflate(getContext(), layoutResId, null);
            viewHolder = new FollowableViewHolder();
            viewHolder.imageView = (LoadableImageView) view.findViewById(R.id.image);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.followButton = (ToggleButton) view.findViewById(R.id.follow_button);
            viewHolder.followButton.setOnClickListener(eventRouter);
            viewHolder.productRows = (RelativeLayout) view.findViewById(R.id.products_rows);
            if (viewHolder.productRows != null) {
                productRowsHelper.setupRows(getContext(), viewHolder.productRows);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (FollowableViewHolder) view.getTag();
        }

        T followable = getItem(i);

        // The placeholder defaults to product_image_bg unless the item gives a non-zero default
        // avatar resource.
        int defaultAvatarResource = R.drawable.product_image_bg;
        if (followable.getDefaultAvatarResource() != 0) {
            defaultAvatarResource = followable.getDefaultAvatarResource();
        }

        // The avatar is hidden only when the item has no default resource and no images. Otherwise
        // the placeholder resource is shown first and the item's images are requested over it at
        // the item's avatar size.
        if (followable.getDefaultAvatarResource() == 0 && followable.getImages() == null) {
            viewHolder.imageView.showEmptyImage();
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        } else {
            ImageSize imageSize = followable.getAvatarImageType();
            viewHolder.imageView.showResourceImage(defaultAvatarResource);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(followable.getImages(), viewHolder.imageView, imageSize);
        }
        viewHolder.titleView.setText(followable.getTitle());
        if (viewHolder.nameView != null) {
            viewHolder.nameView.setText(followable.getFollowableName());
        }
        // The position is rewritten on every bind because a recycled button moves between
        // positions.
        viewHolder.followButton.setTag(i);

        // The follow button is hidden when the item is the current user; the checked state is set
        // only when the button is shown.
        if ((followable instanceof User) && userManager.isCurrentUser((User) followable)) {
            viewHolder.followButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
            viewHolder.followButton.setChecked(followable.isFollowed());
        }

        if (viewHolder.productRows != null) {
            // Only User items pass themselves as seller to the product rows; every other
            // followable passes null.
            User seller = null;
            if (followable instanceof User) {
                seller = (User) followable;
            }
            productRowsHelper.bindRows(viewHolder.productRows, seller, followable.getProducts());
        }
        return view;
    }

    @Subscribe
    public void onEvent(FollowEvent followEvent) {
        // The class is compared with equals, so only an event of exactly the listener's event
        // class triggers a toggle; subclasses do not.
        @SuppressWarnings("unchecked")
        Class<FollowEvent> currentEventClass = (Class<FollowEvent>) followEvent.getClass();
        if (eventRouter.getActions().getEventClass().equals(currentEventClass)) {
            toggleFollowed(followEvent.getFollowableId());
        }
    }

    /**
     * Flips the flag rather than setting it from the event, so a duplicate event toggles it back.
     * The loop stops at the first item with a matching id, skips null items, and refreshes only
     * when it finds a match.
     */
    private void toggleFollowed(String followableId) {
        for (int i = 0; i < getCount(); i++) {
            T item = getItem(i);
            if (item != null) {
                if (item.getId().equals(followableId)) {
                    item.setFollowed(!item.isFollowed());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Clears the avatar and, where the row has them, the product images, so a scrapped view
        // does not keep image data from its last item.
        FollowableViewHolder viewHolder = (FollowableViewHolder) view.getTag();
        viewHolder.imageView.clearImage();
        if (viewHolder.productRows != null) {
            productRowsHelper.recycleImages(viewHolder.productRows);
        }
    }

    private class FollowableViewHolder {
        LoadableImageView imageView;
        TextView titleView;
        TextView nameView;
        ToggleButton followButton;
        RelativeLayout productRows;
    }
}
