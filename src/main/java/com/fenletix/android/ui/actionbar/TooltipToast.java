package com.fenletix.android.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toast that dismisses itself when its view is tapped
 */
class TooltipToast extends Toast {

  TooltipToast(Context context) {
    super(context);
  }

  /**
   * Any view given to this toast gets a click listener that cancels it, replacing a listener set
   * on that view earlier.
   */
  @Override public void setView(View view) {
    super.setView(view);
    view.setOnClickListener(v -> cancelOnClick(v));
  }

  private void cancelOnClick(View view) {
    cancel();
  }
}
