/*
 * Fetches a page of the stores that a given user follows, addressed by the URL held in the base
 * request. copyWithUrl builds a new request for the same user and provider with another URL, so
 * the same query can be repeated for a different page without changing this instance.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class FollowedStoresForUserRequest extends PagedRequest<StoresListResponse> {

    private final User user;

    public FollowedStoresForUserRequest(ApiProvider apiProvider, User user, String url) {
        super(StoresListResponse.class, apiProvider, url);
        this.user = user;
    }

    @Override
    public PagedRequest<StoresListResponse> copyWithUrl(String url) {
        return new FollowedStoresForUserRequest(getApiProvider(), user, url);
    }

    @Override
    public StoresListResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().getFollowedStores(user, getUrl(), getLastView());
    }
}
