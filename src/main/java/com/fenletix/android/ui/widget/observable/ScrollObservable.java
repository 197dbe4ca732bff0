/*
 * A scroll source that accepts ScrollListeners to notify.
 */
package com.fenletix.android.ui.widget.observable;

public interface ScrollObservable {
  void addScrollListener(ScrollListener scrollListener);
}
