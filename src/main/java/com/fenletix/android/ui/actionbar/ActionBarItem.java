/*
 * FrameLayout used as an action bar item that shows its content description as a tooltip toast on
 * long press, by handing itself to Tooltip once inflated.
 */
package com.fenletix.android.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Custom ActionBar item view with Tooltip support
 */
public class ActionBarItem extends FrameLayout {

  public ActionBarItem(Context context) {
    super(context);
  }

  /**
   * Runs only after inflation from XML, so an item built in code with a constructor alone gets no
   * tooltip listener.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    Tooltip.attachTooltip(this);
  }

  public ActionBarItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ActionBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
