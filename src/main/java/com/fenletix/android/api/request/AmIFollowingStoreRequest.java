/*
 * Asks the store API whether the signed-in user follows the given store, passing the request's
 * last-view value along.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.AmIFollowingStoreResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class AmIFollowingStoreRequest extends AggressiveRetryRequest<AmIFollowingStoreResponse> {
    private final Store store;

    public AmIFollowingStoreRequest(ApiProvider apiProvider, Store store) {
        super(AmIFollowingStoreResponse.class, apiProvider);
        this.store = store;
    }

    @Override
    public AmIFollowingStoreResponse loadDataFromNetwork() {
        // The store is only read here, when the request runs, not when it is constructed.
        return getApiProvider().getStoreApi().amIFollowingStore(store, getLastView());
    }
}
