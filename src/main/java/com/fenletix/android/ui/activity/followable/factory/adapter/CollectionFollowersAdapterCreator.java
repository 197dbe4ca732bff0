/*
 * Builds the follower list for one collection by wrapping a FollowersForCollectionRequest, sent
 * through the user API, in a FollowableEndlessAdapter around the given adapter. Request creation
 * and click handling come from UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowersForCollectionRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.CollectionWithUser;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class CollectionFollowersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a CollectionWithUser, or this cast throws ClassCastException;
        // a null source passes the cast and reaches the request as null.
        FollowersForCollectionRequest request = new FollowersForCollectionRequest(null, (CollectionWithUser) getSourceObject(),
                serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowersForCollectionRequest, UsersResponse, User> endlessAdapter = new FollowableEndlessAdapter<>(activity,
                mainUserManager, adapter, spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
