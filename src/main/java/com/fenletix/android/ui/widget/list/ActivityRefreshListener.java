/*
 * Base swipe-to-refresh listener that keeps its host only through a weak reference, so getActivity
 * returns null once the host is collected; onRefresh does nothing unless overridden.
 */
package com.fenletix.android.ui.widget.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenletix.android.ui.activity.base.ScreenHost;

import java.lang.ref.WeakReference;

public abstract class ActivityRefreshListener<T extends ScreenHost> implements
    SwipeRefreshLayout.OnRefreshListener {
  private final WeakReference<T> activityRef;

  public ActivityRefreshListener(T activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  public T getActivity() {
    return activityRef.get();
  }

  @Override
  public void onRefresh() {
  }
}
