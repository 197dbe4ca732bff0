/*
 * Lists top stores for the inherited filter field rather than the screen's extra, paged through a
 * PaginatedAdapter, with StoreList's store click and follow behaviour.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.TopStoresRequest;

public class TopStoresList extends StoreList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        TopStoresRequest request = new TopStoresRequest(apiProvider, filter, null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
