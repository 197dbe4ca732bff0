/*
 * Looks up return reasons by passing only the order id to fenletixOrderReturnReasons. Unlike the
 * comment requests, it sends no getLastView() value.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.FenletixOrderReturnResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

/**
 * Loads return reasons for an order; the response type is shared with FenletixOrderReturnRequest.
 */
public class FenletixOrderReturnReasonsRequest extends AggressiveRetryRequest<FenletixOrderReturnResponse> {
    /**
     * This is the only input. It is set once in the constructor and reused on every load.
     */
    private final String orderId;

    public FenletixOrderReturnReasonsRequest(ApiProvider apiProvider, String orderId) {
        super(FenletixOrderReturnResponse.class, apiProvider);

        this.orderId = orderId;
    }

    @Override
    public FenletixOrderReturnResponse loadDataFromNetwork() {
        return getApiProvider().orderService().fenletixOrderReturnReasons(orderId);
    }

}
