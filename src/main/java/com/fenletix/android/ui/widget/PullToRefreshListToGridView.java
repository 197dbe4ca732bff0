/*
 * Same pull-to-refresh list as PullToRefreshListBase, except that createListView always builds a
 * list with a ListToGridHandler, even on versions before API 9. Its inner classes hide the
 * parent's classes of the same names, so the lists built here are this class's own versions. Their
 * over-scroll reports name this outer view. The constructors only delegate, so the list id and
 * bundle handling come from the parent.
 */
package com.fenletix.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.fenletix.android.ui.widget.list.ListToGridHandler;

public class PullToRefreshListToGridView extends PullToRefreshListBase {

    public PullToRefreshListToGridView(Context context) {
        super(context);
    }

    public PullToRefreshListToGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListToGridView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListToGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv;
        // Unlike the parent, the pre-API 9 branch also gets the grid state handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListToGridView(context, attrs);
        }
        return lv;
    }

    /**
     * Lets the list handle each over-scroll as usual, then reports the deltas to OverscrollHelper
     * so the pull-to-refresh header follows an edge over-scroll.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected class InternalListViewSDK9 extends InternalListToGridView {

        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Passes this outer instance, so the header that moves is the one belonging to this
            // view.
            OverscrollHelper.overScrollBy(PullToRefreshListToGridView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);

            return returnValue;
        }
    }

    /**
     * Inner list whose saved state passes through a ListToGridHandler created in its constructor.
     */
    protected class InternalListToGridView extends InternalListView {

        private ListToGridHandler listToGridHandler;

        public InternalListToGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setup();
        }

        private void setup() {
            listToGridHandler = new ListToGridHandler(this);
        }

        @Override
        public Parcelable onSaveInstanceState() {
            Parcelable superState = super.onSaveInstanceState();
            return listToGridHandler.saveState(superState);
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            // State that the handler did not produce goes to the superclass unchanged; a wrapper
            // is opened, inner state first.
            if (!(state instanceof ListToGridHandler.SavedState)) {
                super.onRestoreInstanceState(state);
            } else {
                ListToGridHandler.SavedState ss = (ListToGridHandler.SavedState) state;
                super.onRestoreInstanceState(ss.getSuperState());
                listToGridHandler.restoreState(ss);
            }
        }
    }

}
