/*
 * Lists the users who liked a Story taken from the screen's extra, paged through a
 * PaginatedAdapter, with UserList's profile clicks and UsersDataSource follow actions.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.LikersForStoryRequest;
import com.fenletix.android.model.Story;

public class StoryLikersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        LikersForStoryRequest request = new LikersForStoryRequest(apiProvider, (Story)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
