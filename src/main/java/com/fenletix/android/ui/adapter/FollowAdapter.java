/*
 * Shows a list of users, each with an avatar, a username and a follow toggle button. getView
 * inflates a row only when none is recycled, attaches the shared follow click listener once per
 * new row and stores the row's position in the button's tag on every bind, so the listener can
 * tell which row was tapped. revertFollowStatusFor flips one user's followed flag by id and
 * refreshes the list, so the button's text and checked state follow the new value.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.image.ImageLoaderProxy.ImageSizeType;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.CheckedButton;

public class FollowAdapter extends ArrayAdapter<User> {

    private final ImageLoaderProxy imageLoader;
    private final MainUserManager mainUserManager;
    private View.OnClickListener mOnFollowClickListener;

    public FollowAdapter(Context context, ImageLoaderProxy imageLoader,
                         View.OnClickListener onFollowClickListener,
                         MainUserManager mainUserManager) {
        // Resource 0 is passed because getView inflates its own layout rather than using
        // ArrayAdapter's default one.
        super(context, 0);
        mOnFollowClickListener = onFollowClickListener;
        this.imageLoader = imageLoader;
        this.mainUserManager = mainUserManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_list_follow, null);

            holder = new ViewHolder();
            holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.image);
            holder.userName = (TextView) convertView.findViewById(R.id.title);
            holder.actionButton = (CheckedButton) convertView.findViewById(R.id.button);
            // The same listener instance is attached once to every new row's button and is not
            // reattached when the row is recycled.
            holder.actionButton.setOnClickListener(mOnFollowClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Written on every bind because a recycled row can move to a different position; the click
        // listener relies on this tag being current.
        holder.actionButton.setTag(position);

        User user = getItem(position);

        // Resetting first means that a recycled row whose new user has no images shows the
        // placeholder rather than the previous user's avatar.
        imageLoader.resetUserImage(holder.userImage);

        if (user.getImages() != null) {
            imageLoader.displayImage(user.getImages(), holder.userImage, ImageSizeType.LIST_AVATAR);
        }

        holder.userName.setText(user.getUsername());

        // The signed-in user's own row hides the button; INVISIBLE keeps its space so the row
        // layout stays aligned.
        if (mainUserManager.isMainUser(user)) {
            holder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            int resourceId = R.string.follow;
            if (user.isFollowed()) {
                resourceId = R.string.following;
            }
            holder.actionButton.setText(resourceId);
            holder.actionButton.setChecked(user.isFollowed());
        }

        return convertView;
    }

    /**
     * Searches linearly for the first user whose id equals userId, flips its followed flag,
     * notifies the list and returns that user. It returns null when no user matches. For example,
     * a followed user becomes unfollowed and is shown with the follow text and an unchecked button
     * on the next bind.
     */
    public User revertFollowStatusFor(String userId) {
        for (int i = 0; i < getCount(); i++) {
            User user = getItem(i);
            if (user.getId().equals(userId)) {
                user.setFollowed(!user.isFollowed());
                notifyDataSetChanged();
                return user;
            }
        }
        return null;
    }

    /**
     * Caches the three views of a row so getView does not look them up again on rebind.
     */
    private class ViewHolder {
        RecyclingImageView userImage;
        TextView userName;
        CheckedButton actionButton;
    }
}
