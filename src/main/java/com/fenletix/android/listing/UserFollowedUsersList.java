/*
 * Lists the users a given User follows, with that User cast from the screen's extra and paged
 * through a PaginatedAdapter; UserList opens profiles and supplies follow actions.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.FollowedUserForUserRequest;
import com.fenletix.android.model.User;

public class UserFollowedUsersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        FollowedUserForUserRequest request = new FollowedUserForUserRequest(apiProvider, (User)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }
}
