/*
 * Lists the resavers of a Save read from the screen's extra, paging them through a
 * PaginatedAdapter and reusing UserList's profile click and follow handling.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.ResaversForSaveRequest;
import com.fenletix.android.model.Save;

public class SaveResaversList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        ResaversForSaveRequest request = new ResaversForSaveRequest(apiProvider, (Save)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
