/*
 * Sends a Facebook access token to the session API together with the last view and returns a
 * BaseResponse; the token is held unchanged from construction to the call.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class UpdateFacebookTokenRequest extends DefaultRetryListRequest<BaseResponse> {
    private final String accessToken;

    public UpdateFacebookTokenRequest(ApiProvider apiProvider, String accessToken) {
        super(BaseResponse.class, apiProvider);
        this.accessToken = accessToken;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getSessionApi().updateFacebookToken(accessToken, getLastView());
    }
}
