/*
 * Fetches the user's daily sales and the sale products, and passes each result through
 * decodeResponse before returning it.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.DailySalesResponse;
import com.fenletix.android.api.response.SalesProductsResponse;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SalesService extends ApiEndpoints {

    @Inject
    public SalesService(ApiClient client) {
        super(client);
    }

    public DailySalesResponse getDailySales() {
        Map<String, Object> params = buildLastViewParams(null);

        // A bare Object is the body, since this post sends no fields of its own.
        Object body = new Object();

        String url = "users/me/daily_sales";

        DailySalesResponse response = getRestClient().post(url, body, DailySalesResponse.class, params, false);
        decodeResponse(response);
        return response;
    }

    public SalesProductsResponse getSalesProducts() {
        Map<String, Object> params = buildLastViewParams(null);

        String url = "sale_products";

        // The sale products are read with get and no body; both methods pass null to
        // buildLastViewParams.
        SalesProductsResponse response = getRestClient().get(url, SalesProductsResponse.class, params, false);
        decodeResponse(response);
        return response;
    }
}
