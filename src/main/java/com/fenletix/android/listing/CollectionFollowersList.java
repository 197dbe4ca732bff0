/*
 * Shows the users who follow one collection, reusing UserList's profile click handling and follow
 * actions.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FollowersForCollectionRequest;
import com.fenletix.android.model.CollectionWithUser;

public class CollectionFollowersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        // getExtra() must hold a CollectionWithUser, or this cast throws ClassCastException before
        // any request is built.
        FollowersForCollectionRequest request = new FollowersForCollectionRequest(apiProvider, (CollectionWithUser)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
