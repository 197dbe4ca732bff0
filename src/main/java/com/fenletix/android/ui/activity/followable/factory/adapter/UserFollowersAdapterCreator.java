/*
 * Builds the follower list of one user by wrapping a FollowersForUserRequest, sent through the
 * user API, in a FollowableEndlessAdapter. Row behaviour comes from UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowersForUserRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class UserFollowersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a User, or the cast throws ClassCastException; null passes the
        // cast unchanged.
        FollowersForUserRequest request = new FollowersForUserRequest(null,
                (User) getSourceObject(), serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowersForUserRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
