/*
 * Lists the stores a User follows; the User comes from the screen's extra, and StoreList rather
 * than UserList supplies clicks and follows because the rows are stores.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FollowedStoresForUserRequest;
import com.fenletix.android.model.User;

public class UserFollowedStoresList extends StoreList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        FollowedStoresForUserRequest request = new FollowedStoresForUserRequest(apiProvider, (User)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
