/*
 * Builds a user list from a TopUsersRequest on the suggestions API, wrapped in a
 * FollowableEndlessAdapter. Click handling and request creation come from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.TopUsersRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class TopUsersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The inherited filter field goes into the request instead of a source object, so it must
        // be set before this method runs.
        TopUsersRequest request = new TopUsersRequest(null, filter, serviceProvider.getSuggestionsApi());
        FollowableEndlessAdapter<TopUsersRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
