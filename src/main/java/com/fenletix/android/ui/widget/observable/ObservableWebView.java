/*
 * A WebView that reports its vertical scroll offset, and the start and end of touch gestures, to
 * registered ScrollListeners in the order they were added. This lets it drive HeaderTranslator.
 */
package com.fenletix.android.ui.widget.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView implements ScrollObservable {
  private final List<ScrollListener> listeners = new ArrayList<ScrollListener>();

  public ObservableWebView(Context context) {
    super(context);
    initialize();
  }

  public ObservableWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  private void initialize() {
  }

  @Override public void addScrollListener(ScrollListener scrollListener) {
    listeners.add(scrollListener);
  }

  public void clearListeners() {
    listeners.clear();
  }

  @Override public void destroy() {
    // Listeners are cleared first so teardown triggers no more callbacks. clearCache(false) drops
    // only the in-memory cache.
    clearListeners();
    removeAllViews();
    setWebChromeClient(null);
    setWebViewClient(null);
    stopLoading();
    clearCache(false);

    super.destroy();
  }

  @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (listeners != null) {
      for (ScrollListener listener : listeners) {
        // Only the new top offset t is forwarded.
        listener.onScrolled(t);
      }
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (listeners != null) {
      switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          for (ScrollListener listener : listeners) {
            listener.onTouchDown();
          }
          break;
        case MotionEvent.ACTION_UP:
        // A cancelled gesture is treated as a release, so listeners still run their end-of-touch
        // logic.
        case MotionEvent.ACTION_CANCEL:
          for (ScrollListener listener : listeners) {
            listener.onTouchUp();
          }
          break;
      }
    }
    // Listeners are notified before the WebView handles the event, and the event result is left
    // unchanged.
    return super.onTouchEvent(ev);
  }

}
