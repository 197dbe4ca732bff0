/*
 * Lists the users who follow one HashTag, cast from the screen's extra, fetched page by page
 * through a PaginatedAdapter and handled by UserList's click and follow logic.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FollowersForHashTagRequest;
import com.fenletix.android.model.HashTag;

public class HashTagFollowersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        FollowersForHashTagRequest request = new FollowersForHashTagRequest(apiProvider, (HashTag)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
