/*
 * Loads one save by its id from the product API, passing the last view value along. It uses the
 * aggressive retry base class.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class SaveRequest extends AggressiveRetryRequest<SaveResponse> {

    private final String saveId;

    public SaveRequest(ApiProvider apiProvider, String saveId) {
        super(SaveResponse.class, apiProvider);
        this.saveId = saveId;
    }

    @Override
    public SaveResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getSave(saveId, getLastView());
    }
}
