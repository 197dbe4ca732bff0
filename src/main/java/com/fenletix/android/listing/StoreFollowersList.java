/*
 * Lists the users who follow a Store taken from the screen's extra, paged through a
 * PaginatedAdapter, with UserList opening profiles and supplying follow actions.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FollowersForStoreRequest;
import com.fenletix.android.model.Store;

public class StoreFollowersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        FollowersForStoreRequest request = new FollowersForStoreRequest(apiProvider, (Store)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
