/*
 * Asks the account API to reset the password for the stored email, passing the last view value
 * along. The API's BaseResponse is returned unchanged.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class PasswordResetRequest extends DefaultRetryListRequest<BaseResponse> {

    private final String email;

    public PasswordResetRequest(ApiProvider apiProvider, String email) {
        super(BaseResponse.class, apiProvider);
        this.email = email;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getAccountApi().resetPassword(email, getLastView());
    }
}
