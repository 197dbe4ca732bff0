/*
 * Fetches a page of a store's followers through the store API. copyWithUrl keeps the same store
 * and provider and swaps only the URL, so stepping to another page never changes which store is
 * queried.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;

public class FollowersForStoreRequest extends PagedUsersRequest {
    private final Store store;

    public FollowersForStoreRequest(ApiProvider apiProvider, Store store, String url) {
        super(apiProvider, url);
        this.store = store;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new FollowersForStoreRequest(getApiProvider(), store, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().getFollowers(store, getUrl(), getLastView());
    }
}
