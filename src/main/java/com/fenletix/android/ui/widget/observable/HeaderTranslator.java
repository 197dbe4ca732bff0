/*
 * Moves a header view vertically to follow a scrolling view: it hides the header as content
 * scrolls away and reveals it when the user scrolls back. onScrolled runs a three-state machine
 * (resting, moved out, shown again) tied to an anchor scroll position. On touch release, a delayed
 * handler message snaps a partly shown header fully in or out with an animation. Scroll and layout
 * callbacks arrive only after attach. After detach, the callbacks return early because the view
 * references are null.
 */
package com.fenletix.android.ui.widget.observable;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

public class HeaderTranslator implements ScrollListener {
  /**
   * With UP, translations are negated so the header slides upward. Any other direction value moves
   * it downward.
   */
  public static final int UP = 0;

  private static final int RESTING = 0;
  private static final int MOVED_OUT = 1;
  private static final int SHOWN_AGAIN = 2;

  private static final int SETTLE_HANDLER_MESSAGE = 0;
  private static final int SETTLE_HANDLER_DELAY = 100;

  private View scrollView;
  private View headerView;
  private int state = RESTING;
  /**
   * In MOVED_OUT this is the deepest scroll reached. In SHOWN_AGAIN it is the scroll position at
   * which the header would be fully hidden, so it is fully shown at anchorScroll - headerHeight.
   */
  private int anchorScroll;
  /**
   * Stays 0 until the first layout pass, so before then any positive scroll leaves RESTING at
   * once.
   */
  private int headerHeight;
  private final SettleHandler settleHandler = new SettleHandler();
  private int direction = UP;

  public HeaderTranslator(ScrollObservable scrollView, View headerView, int direction) {
    this.scrollView = (View) scrollView;
    this.headerView = headerView;
    this.direction = direction;
  }

  private void updateHeaderHeight() {
    if (headerView == null || scrollView == null) {
      return;
    }
    headerHeight = headerView.getHeight();
    // Reapplies the current scroll so the translation matches the new height.
    onScrolled(scrollView.getScrollY());
  }

  @Override public void onTouchDown() {
    settleHandler.setReleased(false);
  }

  @Override public void onTouchUp() {
    if (scrollView == null) {
      return;
    }

    settleHandler.setReleased(true);
    // The settle runs after SETTLE_HANDLER_DELAY ms, using the scroll position at release.
    settleHandler.scheduleSettle(scrollView.getScrollY());
  }

  /**
   * Moves the header along with the scroll position, tracking whether it is resting,
   * fully moved out or partially shown again.
   */
  @Override public void onScrolled(int scrollY) {
    if (headerView == null) {
      return;
    }
    // Example with headerHeight 100 in MOVED_OUT with anchor 500: scrolling back to 450 gives offset
    // 50, so the header is half shown. At 380 the offset is -20, so the anchor moves to 480 and
    // the header is fully shown. Scrolling on to 590 gives 210, which exceeds 100, so it is hidden
    // again.
    switch (state) {
    case SHOWN_AGAIN: {
      // 0 means fully shown and headerHeight means fully hidden.
      int offset = scrollY - anchorScroll + headerHeight;
      if (offset < 0) {
        anchorScroll = scrollY + headerHeight;
        offset = 0;
      }
      // Reaching the top always returns to RESTING with the header fully visible.
      if (scrollY == 0) {
        state = RESTING;
        offset = 0;
      }
      if (offset > headerHeight) {
        state = MOVED_OUT;
        anchorScroll = scrollY;
      }
      // Only this state translates by the offset. The other states translate by the raw scroll, so
      // a resting header moves one to one with the content.
      scrollY = offset;
      break;
    }

    case MOVED_OUT:
      // Scrolling further down only advances the anchor. Any upward move switches state, and the
      // header reveal begins on the next call.
      if (scrollY >= anchorScroll) {
        anchorScroll = scrollY;
      } else {
        state = SHOWN_AGAIN;
      }
      break;

    case RESTING:
      if (scrollY > headerHeight) {
        state = MOVED_OUT;
        anchorScroll = scrollY;
      }
      break;

    default:
      scrollY = 0;
      break;
    }

    int translation = computeTranslation(direction, scrollY);
    ViewPropertyAnimatorCompat animatorBuilder = ViewCompat.animate(headerView);
    // Cancels any running settle animation so it cannot overwrite this direct translation.
    animatorBuilder.cancel();
    headerView.setTranslationY(translation);
  }

  public void attach() {
    ((ScrollObservable) scrollView).addScrollListener(this);
    scrollView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            updateHeaderHeight();
          }
        });
  }

  public void detach() {
    // The listener stays registered with the observable.
    scrollView = null;
    headerView = null;
  }

  @SuppressLint("HandlerLeak") private class SettleHandler extends Handler {
    /**
     * Integer.MIN_VALUE marks that no settle is pending, so any real scroll position differs from
     * it and schedules.
     */
    private int pendingTarget = Integer.MIN_VALUE;
    private boolean released;

    void scheduleSettle(int target) {
      // Repeated releases at the same scroll position do not restart the delay.
      if (pendingTarget != target) {
        pendingTarget = target;
        removeMessages(SETTLE_HANDLER_MESSAGE);
        sendEmptyMessageDelayed(SETTLE_HANDLER_MESSAGE, SETTLE_HANDLER_DELAY);
      }
    }

    void setReleased(boolean released) {
      this.released = released;
    }

    @Override public void handleMessage(Message message) {
      // Only a partly revealed header is settled, and only while the finger is up. A touch down
      // inside the delay clears released, so the settle is skipped.
      if (state != SHOWN_AGAIN || !released || headerView == null) {
        return;
      }

      int translation = (int) headerView.getTranslationY();
      int target;

      // With headerHeight 100 and direction UP, a translation of -60 meets 100 / 2 = 50, so the
      // header animates to -100. A translation of -30 animates back to 0. Each anchor is set so
      // the next scroll continues from the settled position.
      if (Math.abs(translation) >= headerHeight / 2) {
        state = MOVED_OUT;
        target = computeTranslation(direction, headerHeight);
        anchorScroll = pendingTarget;
      } else {
        state = SHOWN_AGAIN;
        target = 0;
        anchorScroll = pendingTarget + headerHeight;
      }

      ViewPropertyAnimatorCompat animatorBuilder = ViewCompat.animate(headerView);
      animatorBuilder.translationY(target);
      animatorBuilder.start();

      pendingTarget = Integer.MIN_VALUE;
    }
  }

  private static int computeTranslation(int direction, int translation) {
    return direction == UP ? -translation : translation;
  }
}
