/*
 * Static helpers that scroll a list or a ScrollView by posting the scroll to the view's message
 * queue rather than running it at once. The list helpers jump with setSelection when the list is
 * far from the target, measured in screenfuls of rows, and scroll smoothly otherwise.
 */
package com.fenletix.android.ui.widget.list;

import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Scrolls lists smoothly when the target is near and jumps when it is far away.
 */
public class ListScrollHelper {
  public static boolean scrollToTop(ListView listView) {
    return scrollToPosition(listView, 0);
  }

  public static boolean scrollToPosition(final ListView listView, final int newPosition) {
    boolean scrolled = false;

    // There is something to scroll when the first visible row is past index 0 or the top row is
    // partly scrolled off.
    if (listView.getFirstVisiblePosition() >= 1 || (listView.getChildCount() >= 1 && listView.getChildAt(0).getTop() < 0)) {
      // anything to scroll?

      int itemsOnScreen = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
      // Distance is taken from row 0, whatever newPosition is: rows 30 to 39 visible give
      // itemsOnScreen 9, and 30 > 18, so it jumps.
      boolean farAway = listView.getFirstVisiblePosition() > 2 * itemsOnScreen;

      if (farAway) {
        listView.post(() -> listView.setSelection(newPosition));
      } else {
        listView.post(() -> listView.smoothScrollToPosition(newPosition));
      }

      scrolled = true;
    }

    return scrolled;
  }

  public static boolean scrollViewToTop(final ScrollView scrollView) {
    boolean scrolled = false;

    // Returns true only when scrolled down by at least one pixel.
    if (scrollView.getScrollY() >= 1) {
      scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_UP));
      scrolled = true;
    }

    return scrolled;
  }

  public static void jumpToPosition(final ListView listView, final int newPosition) {
    int itemsOnScreen = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
    // Uses the real distance to the target and never checks whether a scroll is needed: first
    // visible 10 and last 14 give 4, and target 3 is 7 away, which is not more than 8, so it
    // scrolls smoothly.
    boolean farther = Math.abs(newPosition - listView.getFirstVisiblePosition()) > 2 * itemsOnScreen;

    if (farther) {
      listView.post(() -> listView.setSelection(newPosition));
    } else {
      listView.post(() -> listView.smoothScrollToPosition(newPosition));
    }
  }
}
