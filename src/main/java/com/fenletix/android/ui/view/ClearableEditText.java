/*
 * An edit text that hands focus and touch handling to a ClearTextHelper, created in every
 * constructor so it exists before any callback arrives; the overrides forward each focus change
 * and touch event to that helper alongside the base class.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText {

    private ClearTextHelper clearHelper;

    public ClearableEditText(final Context context) {
        super(context);
        initHelper();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private void initHelper() {
        clearHelper = new ClearTextHelper(this);
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Forwarded after the base class has processed the focus change, so the helper runs once
        // the view's own focus handling is done.
        clearHelper.onFocusChanged(focused);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The helper sees every touch before the base class; its result is not used, so normal
        // editing and the return value stay with the base class.
        clearHelper.handleTouch(event);
        return super.onTouchEvent(event);
    }
}
