/*
 * Fetches the policy for one store, identified by id, from the store API along with the last view;
 * the class holds only the id, so retry behaviour is whatever AggressiveRetryRequest supplies.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StorePolicyResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class StorePolicyRequest extends AggressiveRetryRequest<StorePolicyResponse> {
    private final String storeId;

    public StorePolicyRequest(ApiProvider apiProvider, String storeId) {
        super(StorePolicyResponse.class, apiProvider);
        this.storeId = storeId;
    }

    @Override
    public StorePolicyResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().getStorePolicy(storeId, getLastView());
    }
}
