/*
 * Adjusts view padding, widths, focus and the soft keyboard based on display metrics and device
 * orientation. Padding and dialog width both rest on two thirds of the screen's longer side, so
 * content is centred in a band that wide. Focus calls are wrapped so that exceptions are logged
 * rather than thrown.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fenletix.android.R;
import com.fenletix.android.tracker.CrashReporter;

public class ViewUtils {

  /**
   * Padding comes from the longer side even in portrait. For a 1920x1080 display, two thirds is
   * 1280, so each side gets 320 pixels of padding. Top and bottom padding are kept.
   */
  private static void setCenteredPadding(final Context context, final View v) {
    DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
    int width = displaymetrics.widthPixels;
    int height = displaymetrics.heightPixels;
    int longerSide = (width < height ? height : width);

    int padding = (longerSide - getTwoThirdsWidth(displaymetrics)) / 2;
    v.setPadding(padding, v.getPaddingTop(), padding, v.getPaddingBottom());
  }

  /**
   * Applies on any landscape device, while applyPhonePadding applies only to a tablet in
   * landscape. removePadding undoes both.
   */
  public static void applyTabletPadding(final Context context, final View v) {
    if (v != null && DeviceInfo.isLandscape(context)) {
      setCenteredPadding(context, v);
    }
  }

  public static void applyPhonePadding(final Context context, final View v) {
    if (v != null && shouldUseTabletLayout(context)) {
      setCenteredPadding(context, v);
    }
  }

  public static void clearFocusSafely(final View view) {
    try {
      view.clearFocus();
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
  }

  /**
   * For example, a 1080-pixel shortest side with 48-pixel buttons gives 1080 - 96 = 984.
   */
  public static int getDialogWidth(Context context) {
    final int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.save_dialog_button_height);
    return getShortestSide(context) - 2 * buttonHeight;
  }

  private static int getShortestSide(final Context context) {
    final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }

  private static int getTwoThirdsWidth(final DisplayMetrics displaymetrics) {
    int width = displaymetrics.widthPixels;
    int height = displaymetrics.heightPixels;
    int longerSide = (width < height ? height : width);
    return (int) (longerSide * 2.0f / 3.0f);
  }

  /**
   * v must be non-null. Exceptions from clearFocus are swallowed without logging, unlike
   * clearFocusSafely.
   */
  public static void hideKeyboard(final View v) {
    try {
      v.clearFocus();
    } catch (Exception e) {
    }

    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  private static boolean shouldUseTabletLayout(final Context context) {
    return DeviceInfo.isTablet(context) && DeviceInfo.isLandscape(context);
  }

  public static void removePadding(final Context context, final View v) {
    if (v != null && DeviceInfo.isLandscape(context)) {
      v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
    }
  }

  public static void requestFocusSafely(final View view) {
    try {
      view.requestFocus();
    } catch (Exception e) {
      CrashReporter.logException(e);
    }
  }

  /**
   * The width changes only when the view already has layout params. Otherwise nothing is set.
   */
  public static void setDialogWidth(final Context context, final View v) {
    if (v != null && shouldUseTabletLayout(context)) {
      DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
      int width = getTwoThirdsWidth(displaymetrics);
      ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
      }
    }
  }

  public static void showKeyboard(final View v) {
    if (v != null) {
      // Posting defers the work until the view's queue runs, so the focus request and the window
      // token apply to the view as it is attached at that time.
      v.post(() -> {
        InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        requestFocusSafely(v);
        try {
          // Both calls use SHOW_FORCED. An IllegalArgumentException from either call is logged,
          // and the focus request has already been made.
          keyboard.showSoftInputFromInputMethod(v.getWindowToken(), InputMethodManager.SHOW_FORCED);
          keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } catch (IllegalArgumentException e) {
          CrashReporter.logException(e);
        }
      });
    }
  }
}
