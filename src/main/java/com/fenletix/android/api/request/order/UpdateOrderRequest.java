/*
 * Sends an order id, variant id and test-mode flag with getLastView() to updateOrder and returns
 * its OrderResponse. The inputs match PlaceOrderRequest, but the result type and the service call
 * differ.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class UpdateOrderRequest extends DefaultRetryListRequest<OrderResponse> {

    private final String orderId;
    private final String variantId;
    /**
     * The flag is forwarded unchanged on every load.
     */
    private final boolean testMode;

    public UpdateOrderRequest(ApiProvider apiProvider, String orderId, String variantId, boolean testMode) {
        super(OrderResponse.class, apiProvider);

        this.orderId = orderId;
        this.variantId = variantId;
        this.testMode = testMode;
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().updateOrder(orderId, variantId, testMode, getLastView());
    }

}
