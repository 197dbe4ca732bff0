/*
 * Appends the notifications from each paged response to the NotificationAdapter in the order they
 * arrive, then empties the response's list.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.NotificationsRequest;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Notification;
import com.fenletix.android.ui.adapter.NotificationAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class NotificationsAdapter extends PagedEndlessAdapter<NotificationsRequest, NotificationsResponse> {
    public NotificationsAdapter(Context context, NetworkState networkState, UserManager userManager, NotificationAdapter adapter, SpiceClient stub, NotificationsRequest request, PageLoadListener<NotificationsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
    }

    @Override
    public void onResponseReceived(NotificationsResponse response) {
        // The cast assumes getAdapter() returns the NotificationAdapter passed to the constructor;
        // the response and its list must be non-null.
        ArrayAdapter arrayAdapter = (NotificationAdapter) getAdapter();
        for (Notification notification : response.getNotifications()) {
            arrayAdapter.add(notification);
        }
        // The adapter keeps the notifications; the response drops them once the copy is done.
        response.getNotifications().clear();
    }
}
