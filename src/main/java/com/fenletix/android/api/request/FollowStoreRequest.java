/*
 * Follows one store through the store API. The store is captured at construction and sent with the
 * last view when loadDataFromNetwork runs, and the call's FollowResponse is returned as the
 * request's result.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class FollowStoreRequest extends DefaultRetryItemRequest<FollowResponse> {

    private final Store store;

    public FollowStoreRequest(ApiProvider apiProvider, Store store) {
        super(FollowResponse.class, apiProvider);
        this.store = store;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().follow(store, getLastView());
    }
}
