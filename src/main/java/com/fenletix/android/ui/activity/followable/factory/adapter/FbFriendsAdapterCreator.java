/*
 * Builds the FbFriend list by overriding three hooks of FollowableAdapterCreator. An
 * FbFriendFollowableRequestCreator is built from the user API and app state manager. A
 * FollowableEndlessAdapter wraps an FbFriendsRequest together with the inherited activity, user
 * manager, spice manager and image loader. A click listener opens the profile of the user attached
 * to the tapped friend.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.api.request.FbFriendsRequest;
import com.fenletix.android.api.response.FbFriendsResponse;
import com.fenletix.android.model.FbFriend;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.followable.FollowableAdapterCreator;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;
import com.fenletix.android.ui.activity.followable.factory.request.FbFriendFollowableRequestCreator;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class FbFriendsAdapterCreator extends FollowableAdapterCreator {

    @Override protected IFollowableRequestCreator createRequestCreator() {
        return new FbFriendFollowableRequestCreator(serviceProvider.getUserApi(), getAppStateManager());
    }

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // No source object is read here, so this list does not depend on what the screen was
        // opened for.
        FbFriendsRequest request = new FbFriendsRequest(serviceProvider.getUserApi(), null);
        FollowableEndlessAdapter<FbFriendsRequest, FbFriendsResponse, FbFriend> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter, spiceManager,
                        imageLoader, request);
        return endlessAdapter;
    }

    @Override public AdapterView.OnItemClickListener createListOnclickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from parent.getAdapter(), the adapter the view actually shows, so
                // the position indexes the same data the user tapped. A null item is skipped, so
                // showProfile is only called with a real friend.
                FbFriend fbFriend = (FbFriend) parent.getAdapter().getItem(position);
                if (fbFriend != null) {
                    FragmentHandlerActivity.showProfile(activity, fbFriend.getUser());
                }
            }
        };
    }
}
