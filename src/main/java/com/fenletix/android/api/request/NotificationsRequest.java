/*
 * Fetches a page of notifications from the feed API. copyWithUrl narrows its return type to
 * NotificationsRequest and copies only the provider. Each load sends the current URL and the last
 * view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.provider.ApiProvider;

public class NotificationsRequest extends PagedRequest<NotificationsResponse> {

    public NotificationsRequest(ApiProvider apiProvider, String url) {
        super(NotificationsResponse.class, apiProvider, url);
    }

    @Override
    public NotificationsRequest copyWithUrl(String url) {
        return new NotificationsRequest(getApiProvider(), url);
    }

    @Override
    public NotificationsResponse loadDataFromNetwork() {
        return getApiProvider().getFeedApi().getNotifications(getUrl(), getLastView());
    }
}
