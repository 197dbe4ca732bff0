/*
 * Builds the list of users that one user follows by wrapping a FollowedUserForUserRequest, sent
 * through the user API, in a FollowableEndlessAdapter. Row behaviour comes from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowedUserForUserRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class UserFollowingAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object is the following user and must be a User, or the cast throws
        // ClassCastException.
        FollowedUserForUserRequest request = new FollowedUserForUserRequest(null,
                (User) getSourceObject(), serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowedUserForUserRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
