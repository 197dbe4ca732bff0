/*
 * Loads top users page by page from the top API with a fixed IFollowable.Filter; each copy made by
 * copyWithUrl carries the same filter with a new page url.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.provider.ApiProvider;

public class TopUsersRequest extends PagedRequest<UsersResponse> {
    private final IFollowable.Filter filter;

    public TopUsersRequest(ApiProvider apiProvider, IFollowable.Filter filter, String url) {
        super(UsersResponse.class, apiProvider, url);
        this.filter = filter;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new TopUsersRequest(getApiProvider(), filter, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        // The filter, the page url and the last view are all sent on every page load.
        return getApiProvider().getTopApi().getTopUsers(filter, getUrl(), getLastView());
    }
}
