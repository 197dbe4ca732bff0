/*
 * Lists FbFriend rows fetched by an FbFriendsRequest that takes no screen extra, paged through a
 * PaginatedAdapter around the given row adapter; a tap opens the profile of the friend's User.
 */
package com.fenletix.android.listing;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FbFriendsRequest;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.datasource.FbFriendsDataSource;
import com.fenletix.android.model.FbFriend;
import com.fenletix.android.ui.activity.ProfileActivity;

public class FbFriendsList extends FollowListController {

    /**
     * Looks the row up through the AdapterView's own adapter; a null item opens nothing, and an
     * item that is not an FbFriend throws ClassCastException.
     */
    private void onItemClicked(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final FbFriend item = (FbFriend) parent.getAdapter().getItem(position);
        if (item != null) {
            // The profile is started for the linked User from item.getUser(), not for the FbFriend
            // itself.
            ProfileActivity.start(activity, item.getUser());
        }
    }


    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        FbFriendsRequest request = new FbFriendsRequest(apiProvider, null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return this::onItemClicked;
    }

    /**
     * Follow actions go through FbFriendsDataSource on the same API provider.
     */
    @Override protected FollowActions createActions() {
        return new FbFriendsDataSource(apiProvider);
    }

}
