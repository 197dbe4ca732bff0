/*
 * Mutable holder that story and URL handlers fill and notification builders read. It carries the
 * launch intent, whether the push is grouped, its priority, the object id used as the grouping
 * key, and a count shown as the notification number.
 */
package com.fenletix.android.notification;

import android.content.Intent;

public class PushData {
    private Intent intent = null;
    private boolean grouped = false;
    /**
     * 0 equals NotificationCompat.PRIORITY_DEFAULT.
     */
    private int priority = 0;
    private String objectId;
    /**
     * Defaults to 0, which processGrouping treats as "no number to show".
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
