/*
 * Unfollows a store by passing the whole Store object, with the last view, to the store API and
 * returning its FollowResponse; retry behaviour comes from DefaultRetryRequest.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnfollowStoreRequest extends DefaultRetryRequest<FollowResponse> {
    private final Store store;

    public UnfollowStoreRequest(ApiProvider apiProvider, Store store) {
        super(FollowResponse.class, apiProvider);
        this.store = store;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().unfollowStore(store, getLastView());
    }
}
