/*
 * Fetches the original save for a product from the save API, identified only by the product's id
 * string. The id is stored unchecked and sent together with the last view when loading runs.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class OriginalSaveForProductRequest extends AggressiveRetryRequest<SaveResponse> {

    private final String productId;

    public OriginalSaveForProductRequest(ApiProvider apiProvider, String productId) {
        super(SaveResponse.class, apiProvider);
        this.productId = productId;
    }

    @Override
    public SaveResponse loadDataFromNetwork() {
        return getApiProvider().getSaveApi().getOriginalSave(productId, getLastView());
    }
}
