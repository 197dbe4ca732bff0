/*
 * Base refresh listener that reports refreshes started by the user to an event tracker under a
 * fixed tracking type.
 */
package com.fenletix.android.ui.widget;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenletix.android.tracker.EventTracker;

public abstract class PullToRefreshBaseListener<T extends View> implements PullToRefreshBase.OnRefreshListener<T> {

    private EventTracker mixpanel;
    private String trackingType;

    public PullToRefreshBaseListener(EventTracker mixpanel, String trackingType) {
        this.mixpanel = mixpanel;
        this.trackingType = trackingType;
    }

    public void onRefresh(PullToRefreshBase<T> refreshView) {
        // Tracks only when a tracker was given and the view is in the REFRESHING state; a null
        // tracker turns tracking off.
        if (mixpanel != null && refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
            mixpanel.trackUserRefresh(trackingType);
        }
    }
}
