/*
 * Fetches the current user's notification settings from the notification-settings API in a single
 * call that takes only the last view. It has no constructor parameters beyond the provider, so
 * every instance makes the same call.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.NotificationSettingsResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class NotificationSettingsRequest extends AggressiveRetryRequest<NotificationSettingsResponse> {

    public NotificationSettingsRequest(ApiProvider apiProvider) {
        super(NotificationSettingsResponse.class, apiProvider);
    }

    @Override
    public NotificationSettingsResponse loadDataFromNetwork() {
        return getApiProvider().getNotificationSettingsApi().getNotificationSettings(getLastView());
    }
}
