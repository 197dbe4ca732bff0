/*
 * Searches users for a text query a page at a time; the query is fixed per request and is sent
 * with the page url and the last view to the search API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.provider.ApiProvider;

public class UsersSearchRequest extends PagedRequest<UserSearchResponse> {
    private final String query;

    public UsersSearchRequest(ApiProvider apiProvider, String query, String url) {
        super(UserSearchResponse.class, apiProvider, url);
        this.query = query;
    }

    @Override
    public PagedRequest<UserSearchResponse> copyWithUrl(String url) {
        // Keeps the query so the new page continues the same search.
        return new UsersSearchRequest(getApiProvider(), query, url);
    }

    @Override
    public UserSearchResponse loadDataFromNetwork() {
        return getApiProvider().getSearchApi().searchUsers(query, getUrl(), getLastView());
    }
}
