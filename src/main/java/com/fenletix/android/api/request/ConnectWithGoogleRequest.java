package com.fenletix.android.api.request;

import android.content.Context;

import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;
import com.fenletix.android.ui.activity.base.GoogleSignInHelper;

/**
 * Gets the access token of the signed-in Google account, then signs in with it (or gets the
 * sign-up data of a new account).
 */
public class ConnectWithGoogleRequest extends DefaultRetryListRequest<ConnectWithSingleSignonResponse> {
    private final GoogleSignInHelper signInHelper;

    public ConnectWithGoogleRequest(Context context, ApiProvider apiProvider, GoogleSignInHelper signInHelper) {
        super(ConnectWithSingleSignonResponse.class, apiProvider);
        this.signInHelper = signInHelper;
    }

    @Override
    public ConnectWithSingleSignonResponse loadDataFromNetwork() throws Exception {
        return getApiProvider().getSessionApi().connectWithGoogle(signInHelper.getAccessToken(),
                signInHelper.getAccountEmail(), getLastView());
    }
}
