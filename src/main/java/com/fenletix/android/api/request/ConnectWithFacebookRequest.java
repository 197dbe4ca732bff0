package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

/**
 * Signs in with a Facebook access token, or returns the sign-up data of a new account.
 */
public class ConnectWithFacebookRequest extends DefaultRetryListRequest<ConnectWithSingleSignonResponse> {
    private final String accessToken;

    public ConnectWithFacebookRequest(ApiProvider apiProvider, String accessToken) {
        super(ConnectWithSingleSignonResponse.class, apiProvider);
        this.accessToken = accessToken;
    }

    @Override
    public ConnectWithSingleSignonResponse loadDataFromNetwork() {
        return getApiProvider().getSessionApi().connectWithFacebook(accessToken, getLastView());
    }
}
