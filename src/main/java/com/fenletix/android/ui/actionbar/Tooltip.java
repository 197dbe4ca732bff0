/*
 * Shows a view's content description in a small toast placed next to the view when it is
 * long-pressed. attachTooltip installs the long-click listener, and showTooltip builds the toast
 * from a layout and positions it from the view's screen coordinates. It then cancels the previous
 * tooltip, shows the new one and remembers it. At most one tooltip is tracked at a time, through a
 * weak reference held in static state.
 */
package com.fenletix.android.ui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.android.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Tooltip helper
 */
public class Tooltip {
  /**
   * Weak, so a finished toast can be collected; once it is, cancelLastToast does nothing.
   */
  private static Reference<Toast> lastToast;

  public static void cancelLastToast() {
    Toast toast = lastToast != null ? lastToast.get() : null;
    if (toast != null) {
      toast.cancel();
    }
  }

  private static TooltipToast makeTooltip(Context context, CharSequence contentDescription) {
    TooltipToast toast = new TooltipToast(context);
    toast.setDuration(Toast.LENGTH_SHORT);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.toast_action_bar_tooltip, null);
    v.setOnClickListener(view -> toast.cancel());
    ((TextView) v.findViewById(R.id.toast_text)).setText(contentDescription);
    toast.setView(v);
    return toast;
  }

  private static void positionToast(View view, final Toast toast) {
    int[] screenPos = new int[2];
    Rect displayFrame = new Rect();
    view.getLocationOnScreen(screenPos);
    view.getWindowVisibleDisplayFrame(displayFrame);

    Context context = view.getContext();
    int width = view.getWidth();
    int height = view.getHeight();
    int midx = screenPos[0] + width / 2;

    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    int statusBarHeight = displayFrame.top;
    int actionBarHeight = (int) (context.getResources().getDisplayMetrics().density * 48);
    int margin = (int) (24 * context.getResources().getDisplayMetrics().density);

    // Below the view when it sits near the top of the screen, otherwise above it
    int y;
    // With density 2, actionBarHeight is 96 and margin is 48. A view at y 50 with height 96 and
    // statusBarHeight 50 gets y = 144, below the view. A view at y 500 gets y = 354, one bar
    // height above its top.
    if (screenPos[1] < actionBarHeight) {
      y = screenPos[1] - statusBarHeight + height + margin;
    } else {
      y = screenPos[1] - statusBarHeight - actionBarHeight;
    }

    // The x offset is measured from the screen center: a view at x 900 with width 100 on a 1080 px
    // screen gives midx 950 and an offset of 410.
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, midx - screenWidth / 2, y);
  }

  public static void attachTooltip(View view) {
    view.setOnLongClickListener(v -> showTooltip(v, v.getContentDescription()));
  }

  /**
   * Returns false for a null or empty description, so the long click is not consumed.
   */
  private static boolean showTooltip(View view, CharSequence contentDescription) {
    if (TextUtils.isEmpty(contentDescription)) {
      return false;
    }

    final Toast toast = makeTooltip(view.getContext(), contentDescription);
    positionToast(view, toast);

    // The old toast is cancelled before the new one shows, and the new one is recorded only after
    // show.
    cancelLastToast();
    toast.show();
    lastToast = new WeakReference<>(toast);
    return true;
  }
}
