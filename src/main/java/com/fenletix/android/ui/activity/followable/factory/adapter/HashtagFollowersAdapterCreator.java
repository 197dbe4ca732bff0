/*
 * Builds the follower list for one hashtag by wrapping a FollowersForHashTagRequest, sent through
 * the user API, in a FollowableEndlessAdapter. Request creation and click handling come from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowersForHashTagRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class HashtagFollowersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a HashTag, or the cast throws ClassCastException; null passes
        // the cast and is handed to the request.
        FollowersForHashTagRequest request = new FollowersForHashTagRequest(null,
                (HashTag) getSourceObject(), serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowersForHashTagRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
