/*
 * Signs a user in by passing the username or email, the password and the last view to the session
 * API, and returns the resulting SessionCreatedResponse; any retry handling is whatever
 * DefaultRetryListRequest supplies.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class SignInRequest extends DefaultRetryListRequest<SessionCreatedResponse> {
    /**
     * Sent exactly as given; nothing in this class tells a username apart from an email.
     */
    private final String usernameOrEmail;
    private final String password;

    public SignInRequest(ApiProvider apiProvider, String usernameOrEmail, String password) {
        super(SessionCreatedResponse.class, apiProvider);
        this.usernameOrEmail = usernameOrEmail;
        this.password = password;
    }

    @Override
    public SessionCreatedResponse loadDataFromNetwork() {
        return getApiProvider().getSessionApi().signIn(usernameOrEmail, password, getLastView());
    }
}
