/*
 * Wraps a SwipeRefreshLayout so its spinner uses a four-color scheme from app color resources, and
 * keeps a reference to the first direct FixedListView child found after inflation. scrollListToTop
 * and setSelection forward to that list and do nothing when none was found. The colors are
 * resolved once into a static array that all instances share. Any Throwable thrown by the base
 * touch handling is swallowed, and the touch is reported as unhandled.
 */
package com.fenletix.android.ui.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenletix.android.R;
import com.fenletix.android.ui.widget.list.FixedListView;

public class SwipeRefreshView extends SwipeRefreshLayout {

    /**
     * Shared by all instances and filled lazily by initColors. It is never reset, so the first
     * Context passed decides the resolved colors.
     */
    private static int[] colors;
    private FixedListView listView;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Synchronized on the class so only one caller fills the array; later calls see it non-null
     * and return at once.
     */
    private static synchronized void initColors(Context context) {
        if (colors == null) {
            colors = new int[4];
            colors[0] = ContextCompat.getColor(context, R.color.fenletix_logo_1);
            colors[1] = ContextCompat.getColor(context, R.color.fenletix_logo_2);
            colors[2] = ContextCompat.getColor(context, R.color.fenletix_logo_3);
            colors[3] = ContextCompat.getColor(context, R.color.lightblue);
        }
    }

    /**
     * False when no FixedListView child was found; otherwise whatever the list's own scrollToTop
     * returns.
     */
    public final boolean scrollListToTop() {
        return listView != null && listView.scrollToTop();
    }

    public FixedListView getListView() {
        return listView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initColors(getContext());
        // A fresh copy is passed, so the static array itself is never handed to the layout.
        int[] color = new int[4];
        color[0] = colors[0];
        color[1] = colors[1];
        color[2] = colors[2];
        color[3] = colors[3];

        setColorSchemeColors(color);
        // Only the first FixedListView among direct children is kept; if there is none, listView
        // stays null.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof FixedListView) {
                listView = (FixedListView) childAt;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any Throwable from the base handler is caught, and false reports the event as not
        // consumed.
        try {
            return super.onTouchEvent(motionEvent);
        } catch (Throwable t) {
            return false;
        }
    }

    public void setSelection(int selection) {
        if (listView != null) {
            listView.setSelection(selection);
        }
    }
}
