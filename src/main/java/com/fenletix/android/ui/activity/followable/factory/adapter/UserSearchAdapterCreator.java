/*
 * Builds a user search list: the query string from the source object goes into a
 * UsersSearchRequest on the user API, wrapped in a FollowableEndlessAdapter. Row clicks come from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.UsersSearchRequest;
import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class UserSearchAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a String query, or the cast throws ClassCastException; a null
        // query passes the cast.
        UsersSearchRequest request = new UsersSearchRequest(null, (String) getSourceObject(),
                serviceProvider.getUserApi());
        FollowableEndlessAdapter<UsersSearchRequest, UserSearchResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
