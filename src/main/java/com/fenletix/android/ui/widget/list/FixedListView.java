/*
 * A ListView that catches any Throwable thrown while drawing, laying out or dispatching touches,
 * reports it to CrashReporter and carries on; the two accessibility overrides drop errors without
 * reporting them. At construction it registers itself with the superclass as its own scroll
 * listener. On each scroll state change it first hides the soft keyboard of the window captured on
 * attach. It then notifies a RefreshableAdapter once about the first scroll, and finally forwards
 * the event to the listener given to setOnScrollListener.
 */
package com.fenletix.android.ui.widget.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.adapter.base.RefreshableAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * ListView that reports and swallows crashes from drawing, layout and touch handling,
 * and hides the keyboard when the list is scrolled.
 */

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class FixedListView extends ListView implements OnScrollListener {
  /**
   * Caller's listener; it only receives events forwarded from this view's onScroll and
   * onScrollStateChanged, since the superclass only ever sees this view as its listener.
   */
  private OnScrollListener scrollListener;
  /**
   * Held weakly and set on attach, then cleared on detach, so a detached list does not keep the
   * activity window reachable.
   */
  private Reference<Window> windowRef;
  private InputMethodManager inputMethodManager;
  /**
   * Set on the first scroll state change of any kind and never reset, so notifyFirstScroll runs at
   * most once per instance.
   */
  private boolean hasScrolled;

  public FixedListView(Context context) {
    super(context);

    initialize(context);
  }

  public FixedListView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize(context);
  }

  public FixedListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initialize(context);
  }

  private void initialize(Context context) {

    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    // Goes to super because the public setOnScrollListener is overridden to store a delegate
    // instead of registering.
    super.setOnScrollListener(this);
  }
  /**
   * ListView wraps the adapter in a HeaderViewListAdapter when headers or footers exist; one level
   * of wrapping is removed so a RefreshableAdapter underneath is still found.
   */
  private void notifyFirstScroll() {
    ListAdapter adapter = getAdapter();

    if (adapter != null) {
      if (adapter instanceof HeaderViewListAdapter) {
        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
      }

      if (adapter instanceof RefreshableAdapter) {
        ((RefreshableAdapter) adapter).onFirstScroll();
      }
    }
  }

  @Override
  @SuppressLint("InlinedApi")
  public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
    // Errors here are dropped without being reported.
    try {
      super.addChildrenForAccessibility(childrenForAccessibility);
    } catch (Throwable e) {
    }
  }

  public void clearSelection() {
    setSelection(-1);
  }

  @SuppressWarnings("UnusedDeclaration")
  public boolean scrollToTop() {
    return ListScrollHelper.scrollToTop(this);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    try {
      super.dispatchDraw(canvas);
    } catch (Throwable e) {
      CrashReporter.logException(e);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      return super.dispatchTouchEvent(ev);
    } catch (Throwable e) {
      CrashReporter.logException(e);
      // Returning false reports the event as not handled.
      return false;
    }
  }

  @Override
  protected void layoutChildren() {
    try {
      super.layoutChildren();
    } catch (Throwable e) {
      CrashReporter.logException(e);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    Context context = getContext();

    // Only an Activity context yields a window here; any other context, including a wrapper around
    // an activity, leaves keyboard hiding off.
    if (context != null && context instanceof Activity) {
      Activity activity = (Activity) context;
      Window window = activity.getWindow();

      if (window != null) {
        windowRef = new WeakReference<>(window);
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (windowRef != null) {
      // After clear, get returns null, so scroll events while detached skip keyboard hiding even
      // though windowRef is non-null.
      windowRef.clear();
    }
  }


  @Override
  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    try {
      super.onInitializeAccessibilityNodeInfo(info);
    } catch (Throwable e) {
    }

  }


  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    try {
      // The field only serves as a presence check; the manager used below is fetched again from
      // the context.
      if (windowRef != null && inputMethodManager != null) {
        // Hide the keyboard when the scroll state changes

        Window window = windowRef.get();

        if (window != null && window.getCurrentFocus() != null) {
          // Clears focus from the focused view, then hides the keyboard using this list's own
          // window token.
          ViewUtils.clearFocusSafely(window.getCurrentFocus());

          InputMethodManager inputMethodManager = (InputMethodManager)
              getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

          inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
      }

      if (!hasScrolled) {
        hasScrolled = true;
        notifyFirstScroll();
      }

      if (scrollListener != null) {
        scrollListener.onScrollStateChanged(view, scrollState);
      }
    } catch (Throwable e) {
      CrashReporter.logException(e);
    }
  }

  @Override
  public void setOnScrollListener(OnScrollListener l) {
    this.scrollListener = l;
  }
}
