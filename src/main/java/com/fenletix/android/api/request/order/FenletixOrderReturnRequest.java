/*
 * Submits a return for an order with a chosen reason. The order id and reason id are stored at
 * construction and passed to fenletixOrderReturn on each load, which yields the same response type
 * as the reasons lookup.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.FenletixOrderReturnResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class FenletixOrderReturnRequest extends AggressiveRetryRequest<FenletixOrderReturnResponse> {

    private final String orderId;
    private final String reasonId;
    public FenletixOrderReturnRequest(ApiProvider apiProvider, String orderId, String reasonId) {
        super(FenletixOrderReturnResponse.class, apiProvider);

        this.orderId = orderId;
        this.reasonId = reasonId;
    }

    @Override
    public FenletixOrderReturnResponse loadDataFromNetwork() {
        return getApiProvider().orderService().fenletixOrderReturn(orderId, reasonId);
    }

}
