/*
 * Fixes the response type of a paged request to UsersResponse and leaves the query and copyWithUrl
 * to user-list subclasses.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.provider.ApiProvider;

public abstract class PagedUsersRequest extends PagedRequest<UsersResponse> {

    public PagedUsersRequest(ApiProvider apiProvider, String url) {
        super(UsersResponse.class, apiProvider, url);
    }
}
