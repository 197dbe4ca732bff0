/*
 * Loads the sales product list from the sales API in a single call, with no arguments, paging or
 * last view value.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SalesProductsResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class SalesProductsRequest extends DefaultRetryListRequest<SalesProductsResponse> {

    public SalesProductsRequest(ApiProvider apiProvider) {
        super(SalesProductsResponse.class, apiProvider);
    }

    @Override
    public SalesProductsResponse loadDataFromNetwork() {
        return getApiProvider().getSalesApi().getSalesProducts();
    }
}
