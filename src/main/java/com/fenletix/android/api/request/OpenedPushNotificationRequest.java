/*
 * Reports to the app API that a push notification was opened. The campaign string is stored as
 * passed, then sent with the last view, and a null or empty campaign is not filtered out.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class OpenedPushNotificationRequest extends DefaultRetryListRequest<BaseResponse> {

    private final String campaign;

    public OpenedPushNotificationRequest(ApiProvider apiProvider, String campaign) {
        super(BaseResponse.class, apiProvider);
        this.campaign = campaign;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getAppApi().trackPushNotificationOpened(campaign, getLastView());
    }
}
