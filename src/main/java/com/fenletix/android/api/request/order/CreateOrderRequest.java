/*
 * Creates an order for a product. loadDataFromNetwork calls the order service's createOrder with
 * the product id, the test-mode flag and getLastView(), and returns the OrderResponse.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class CreateOrderRequest extends DefaultRetryListRequest<OrderResponse> {


    private final String productId;
    private final String saveSource;
    private final boolean testMode;

    public CreateOrderRequest(ApiProvider apiProvider, String productId, String saveSource, boolean testMode) {
        // The base class here is DefaultRetryListRequest, unlike the comment posts, even though
        // the result is a single OrderResponse.
        super(OrderResponse.class, apiProvider);

        this.productId = productId;
        this.saveSource = saveSource;
        this.testMode = testMode;
    }

    @Override
    public OrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().createOrder(productId, testMode, getLastView());
    }
}
