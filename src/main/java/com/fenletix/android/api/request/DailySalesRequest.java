/*
 * Loads the daily sales from the sales API; the request takes no parameters.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.DailySalesResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class DailySalesRequest extends DefaultRetryListRequest<DailySalesResponse> {
    public DailySalesRequest(ApiProvider apiProvider) {
        super(DailySalesResponse.class, apiProvider);
    }

    @Override
    public DailySalesResponse loadDataFromNetwork() {
        // Unlike the other requests here, no last-view value is passed.
        return getApiProvider().getSalesApi().getDailySales();
    }
}
