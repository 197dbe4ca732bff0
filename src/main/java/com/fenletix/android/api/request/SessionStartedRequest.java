/*
 * Reports the start of a session to the tracking API. Only whether the user is logged in is sent,
 * with no last view value.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class SessionStartedRequest extends DefaultRetryListRequest<BaseResponse> {

    private final boolean isLoggedIn;

    public SessionStartedRequest(ApiProvider apiProvider, boolean isLoggedIn) {
        super(BaseResponse.class, apiProvider);
        this.isLoggedIn = isLoggedIn;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getTrackingApi().trackSessionStarted(isLoggedIn);
    }
}
