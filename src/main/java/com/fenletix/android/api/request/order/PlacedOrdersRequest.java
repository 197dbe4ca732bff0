/*
 * Loads a page of placed orders. getUrl() picks the page, copyWithUrl builds a copy holding the
 * same Context, and loadDataFromNetwork passes the Context, URL and getLastView() to placedOrders.
 */
package com.fenletix.android.api.request.order;

import android.content.Context;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.order.PlacedOrdersResponse;
import com.fenletix.android.provider.ApiProvider;

public class PlacedOrdersRequest extends PagedRequest<PlacedOrdersResponse> {

    /**
     * This is the only state beyond what PagedRequest keeps, and copies reuse the same reference.
     */
    private final Context appContext;

    public PlacedOrdersRequest(Context appContext, ApiProvider apiProvider, String url) {
        super(PlacedOrdersResponse.class, apiProvider, url);

        this.appContext = appContext;

    }

    @Override
    public PagedRequest<PlacedOrdersResponse> copyWithUrl(String newUrl) {
        return new PlacedOrdersRequest(appContext, getApiProvider(), newUrl);
    }

    @Override
    public PlacedOrdersResponse loadDataFromNetwork() {
        return getApiProvider().orderService().placedOrders(appContext, getUrl(), getLastView());
    }
}
