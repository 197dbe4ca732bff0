/*
 * Callbacks for scroll offset changes and for touch press and release.
 */
package com.fenletix.android.ui.widget.observable;

public interface ScrollListener {
  void onScrolled(int scrollY);

  void onTouchDown();
  void onTouchUp();
}
