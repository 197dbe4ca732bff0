/*
 * Builds the follower list for one store by wrapping a FollowersForStoreRequest, sent through the
 * user API, in a FollowableEndlessAdapter. Row and click behaviour come from
 * UserFollowableAdapterCreator, so the rows are users, not stores.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowersForStoreRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class StoreFollowersAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a Store, or the cast throws ClassCastException; null passes
        // through to the request.
        FollowersForStoreRequest request = new FollowersForStoreRequest(null,
                (Store) getSourceObject(), serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowersForStoreRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
