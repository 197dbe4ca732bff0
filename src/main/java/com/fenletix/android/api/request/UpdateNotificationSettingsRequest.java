/*
 * Sets one notification setting, named by id, to a boolean value through the account API, passing
 * the last view and returning a BaseResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class UpdateNotificationSettingsRequest extends DefaultRetryListRequest<BaseResponse> {
    private final String id;
    /**
     * Primitive, so the request always sends an explicit true or false and never null.
     */
    private final boolean value;

    public UpdateNotificationSettingsRequest(ApiProvider apiProvider, String id, boolean value) {
        super(BaseResponse.class, apiProvider);
        this.id = id;
        this.value = value;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getAccountApi().updateNotificationSetting(id, value, getLastView());
    }
}
