/*
 * Fetches a single store by its id from the store API together with the last view and returns a
 * StoreResponse; retry behaviour comes from AggressiveRetryRequest.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoreResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class StoreRequest extends AggressiveRetryRequest<StoreResponse> {
    private final String id;

    public StoreRequest(ApiProvider provider, String id) {
        super(StoreResponse.class, provider);
        this.id = id;
    }

    @Override
    public StoreResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().getStore(id, getLastView());
    }
}
