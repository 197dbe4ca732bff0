/*
 * The list starts empty, so getNotifications is non-null when the parsed answer lacks that field.
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's notifications.
 */
public class NotificationsResponse extends BasePagedResponse {
    private List<Notification> notifications = new ArrayList<>();

    public List<Notification> getNotifications() {
        return notifications;
    }
}
