/*
 * Sends new address details for an order, like the billing request but without a token. The order
 * id, AddressInfo and test-mode flag go with getLastView() to updateOrderAddress, which returns an
 * OrderResponse.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class UpdateOrderAddressRequest extends DefaultRetryListRequest<OrderResponse> {


    /**
     * Only the reference is kept, so edits made to the AddressInfo before the load runs are what
     * the service receives.
     */
    private final AddressInfo addressInfo;
    private final String orderId;
    private final boolean testMode;

    public UpdateOrderAddressRequest(ApiProvider apiProvider, String orderId, AddressInfo addressInfo, boolean testMode) {
        super(OrderResponse.class, apiProvider);

        this.orderId = orderId;
        this.addressInfo = addressInfo;
        this.testMode = testMode;
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().updateOrderAddress(orderId, addressInfo, testMode, getLastView());
    }
}
