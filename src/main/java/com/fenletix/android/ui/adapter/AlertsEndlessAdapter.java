/*
 * Adapts paged notification loading to the alerts list: PagedEndlessAdapter gets the request, the
 * spice manager and the callback, and this class only appends each loaded page to the wrapped
 * AlertsAdapter. The prefetch gap is set to 24 in the constructor.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.NotificationsRequest;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Notification;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class AlertsEndlessAdapter extends PagedEndlessAdapter<NotificationsRequest, NotificationsResponse>
        implements ListAdapter {

    public AlertsEndlessAdapter(Context context, MainUserManager mainUserManager, AlertsAdapter wrapped, SpiceManager spiceManager,
            NotificationsRequest pagedNotificationsRequest,
            PagedEndlessAdapterCallback<NotificationsResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, pagedNotificationsRequest, callback);
        setPrefetchGap(24);
    }

    @SuppressWarnings("unchecked")
    @Override
    public
    void onNewPageLoaded(NotificationsResponse response) {
        // The wrapped adapter must be the AlertsAdapter passed to the constructor, or this cast
        // fails.
        AlertsAdapter adapter = (AlertsAdapter)getWrappedAdapter();
        for (Notification notification : response.getNotifications()) {
            // Added one at a time in response order, after the items already shown.
            adapter.add(notification);
        }
        // The response's list is emptied once its items are copied, so the response no longer
        // holds them.
        response.getNotifications().clear();

    }

}
