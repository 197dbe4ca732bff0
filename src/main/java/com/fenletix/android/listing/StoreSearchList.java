/*
 * Lists stores matching a search string held in the screen's extra; a non-String extra makes the
 * cast throw, and StoreList handles taps and follows.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.StoreSearchRequest;

public class StoreSearchList extends StoreList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        StoreSearchRequest request = new StoreSearchRequest(apiProvider, (String)getExtra(),
                null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
