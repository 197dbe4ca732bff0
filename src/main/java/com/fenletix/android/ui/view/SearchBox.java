/*
 * EditText for search input that shows the search IME action, hands touch and focus changes to a
 * ClearTextHelper, and on a click or on gaining focus calls isActive on the hosting ScreenHost
 * when the context is one. Several platform callbacks run inside try blocks that report exceptions
 * to CrashReporter and return a fallback value.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.ScreenHost;

public class SearchBox extends AppCompatEditText {

    private ClearTextHelper touchHandler;

    /**
     * Starts at 0, so the first requestRelayout with any non-zero height lays the box out again.
     */
    private int lastHeight;

    public SearchBox(final Context context) {
        super(context, null);
        init();
    }

    public SearchBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchBox(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {
        this.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        touchHandler = new ClearTextHelper(SearchBox.this);
        setOnClickListener(SearchBox.this::onClicked);
    }

    private void onClicked(View v) {
        openSearch();
    }

    private void openSearch() {
        final Context context = getContext();
        if (context instanceof ScreenHost) {
            ((ScreenHost) context).isActive();
        }
    }

    public void clearText() {
        try {
            setText("");
        } catch (IllegalArgumentException e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Lays the box out again when the given view's height, the space the keyboard leaves, has
     * changed. Called from every layout pass, so an unchanged height must not ask for another.
     */
    public void requestRelayout(View view) {
        // A height going from 800 to 500 triggers a layout; a second call at 500 does not.
        if (view.getHeight() != lastHeight) {
            lastHeight = view.getHeight();
            requestLayout();
        }
    }

    @Override
    public View focusSearch(int direction) {
        try {
            return super.focusSearch(direction);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // After a failure, null is returned, meaning no next view was found.
        return null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            // The helper learns of the focus change before openSearch runs.
            touchHandler.onFocusChanged(focused);

            if (focused) {
                openSearch();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While detached, touches are neither handled nor consumed.
            if (getParent() != null) {
                touchHandler.handleTouch(event);

                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return false;
    }
}
