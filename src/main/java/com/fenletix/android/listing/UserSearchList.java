/*
 * Lists users matching a search string held in the screen's extra; a non-String extra makes the
 * cast throw, and UserList handles taps and follows.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.UsersSearchRequest;

public class UserSearchList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        UsersSearchRequest request = new UsersSearchRequest(apiProvider, (String)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
