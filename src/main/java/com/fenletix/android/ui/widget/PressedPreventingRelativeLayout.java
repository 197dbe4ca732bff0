package com.fenletix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that only passes its pressed state on to its children while it is clickable.
 */
public class PressedPreventingRelativeLayout extends RelativeLayout {

    public PressedPreventingRelativeLayout(Context context) {
        super(context);
    }

    public PressedPreventingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedPreventingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While this layout is not clickable, its pressed state is not passed on, so its children show
     * no pressed feedback.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (isClickable()) {
            super.dispatchSetPressed(pressed);
        }
    }
}
