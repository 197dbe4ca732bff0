/*
 * Fetches one placed order by id. The Context given to the constructor is kept and handed to
 * placedOrder along with the order id, and no getLastView() value is sent.
 */
package com.fenletix.android.api.request.order;

import android.content.Context;

import com.fenletix.android.api.response.PlacedOrderResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class PlacedOrderRequest extends AggressiveRetryRequest<PlacedOrderResponse> {
    /**
     * The reference is kept for as long as this request object lives.
     */
    private final Context appContext;
    private final String orderId;

    public PlacedOrderRequest(Context appContext, ApiProvider apiProvider, String orderId) {
        super(PlacedOrderResponse.class, apiProvider);

        this.appContext = appContext;
        this.orderId = orderId;
    }

    @Override
    public PlacedOrderResponse loadDataFromNetwork() {
        return getApiProvider().orderService().placedOrder(appContext, orderId);
    }
}
