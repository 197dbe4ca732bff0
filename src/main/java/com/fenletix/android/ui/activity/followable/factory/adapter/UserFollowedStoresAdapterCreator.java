/*
 * Builds the list of stores one user follows by wrapping a FollowedStoresForUserRequest, sent
 * through the user API, in a FollowableEndlessAdapter. It extends StoreFollowableAdapterCreator,
 * so tapping a row opens that store.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.FollowedStoresForUserRequest;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class UserFollowedStoresAdapterCreator extends StoreFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object is the user whose followed stores are listed and must be a User, or
        // the cast throws ClassCastException.
        FollowedStoresForUserRequest request = new FollowedStoresForUserRequest(null,
                (User) getSourceObject(), serviceProvider.getUserApi());
        FollowableEndlessAdapter<FollowedStoresForUserRequest, StoresListResponse, Store> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
