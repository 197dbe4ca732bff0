/*
 * Gives every user list the same request creator and the same row tap handling, and leaves only
 * the endless adapter to subclasses.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.followable.FollowableAdapterCreator;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;
import com.fenletix.android.ui.activity.followable.factory.request.UserFollowableRequestCreator;

/**
 * Shared base for user lists. Follow actions use UserFollowableRequestCreator, tapping a row
 * opens the user's profile, and subclasses supply the endless adapter.
 */
public abstract class UserFollowableAdapterCreator extends FollowableAdapterCreator {

    @Override protected IFollowableRequestCreator createRequestCreator() {
        // serviceProvider and the app state manager come from the base class, and each call makes
        // a new creator.
        return new UserFollowableRequestCreator(serviceProvider.getUserApi(), getAppStateManager());
    }

    @Override
    public AdapterView.OnItemClickListener createListOnclickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the list's own adapter, which may wrap the user adapter; a
                // row with no item, such as a loading row, gives null and opens nothing.
                User user = (User) adapterView.getAdapter().getItem(position);
                if (user != null) {
                    ProfileActivity.start(activity, user);
                }
            }
        };
    }
}
