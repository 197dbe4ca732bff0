/*
 * Places an existing order for a chosen variant. loadDataFromNetwork sends the order id, variant
 * id, test-mode flag and getLastView() to placeOrder and returns its PlaceOrderResponse.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.PlaceOrderResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class PlaceOrderRequest extends DefaultRetryListRequest<PlaceOrderResponse> {

    private final String orderId;
    private final String variantId;
    /**
     * The flag is passed straight through, and this class does not branch on it.
     */
    private final boolean testMode;

    public PlaceOrderRequest(ApiProvider apiProvider, String orderId, String variantId, boolean testMode) {
        super(PlaceOrderResponse.class, apiProvider);

        this.orderId = orderId;
        this.variantId = variantId;
        this.testMode = testMode;
    }

    @Override
    public PlaceOrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().placeOrder(orderId, variantId, testMode, getLastView());
    }
}
