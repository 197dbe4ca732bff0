/*
 * Updates the billing details of an order. The order id, token, AddressInfo and test-mode flag are
 * fixed at construction and sent with getLastView() to updateBilling, whose OrderResponse is
 * returned.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class UpdateBillingRequest extends DefaultRetryListRequest<OrderResponse> {


    private final AddressInfo addressInfo;
    private final String orderId;
    private final boolean testMode;
    private final String token;

    /**
     * The constructor takes token before addressInfo, the same order updateBilling uses, even
     * though the fields are declared in a different order.
     */
    public UpdateBillingRequest(ApiProvider apiProvider, String orderId, String token, AddressInfo addressInfo, boolean testMode) {
        super(OrderResponse.class, apiProvider);

        this.orderId = orderId;
        this.token = token;
        this.addressInfo = addressInfo;
        this.testMode = testMode;
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().updateBilling(orderId, token, addressInfo, testMode, getLastView());
    }
}
