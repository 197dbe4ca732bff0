/*
 * Lists top users for the inherited filter field rather than the screen's extra, paged through a
 * PaginatedAdapter, with UserList's profile click and follow behaviour.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.TopUsersRequest;

public class TopUsersList extends UserList {
    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        TopUsersRequest request = new TopUsersRequest(apiProvider, filter, null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
