/*
 * Page load listener base that holds its screen host weakly; subclasses get it through getActivity
 * and check isActivityAlive, which is false when the host was collected or is inactive.
 */
package com.fenletix.android.ui.adapter.base;

import com.fenletix.android.ui.activity.base.ScreenHost;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ActivityPageListener<T, V extends ScreenHost> implements PagedEndlessAdapter.PageLoadListener<T> {

    private final Reference<V> activityRef;

    public ActivityPageListener(V activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    protected final V getActivity() {
        return activityRef.get();
    }

    protected final boolean isActivityAlive(V activity) {
        return activity != null && activity.isActive();
    }
}
