/*
 * Pull-to-refresh wrapper around a ListView. It gives the inner list an id that comes from an XML
 * attribute and defaults to android.R.id.list, and keeps that id in the library's saved bundle. It
 * also forwards common ListView calls to the refreshable view. createRefreshableView builds the
 * inner list through createListView, which subclasses override to change the list class. On API 9
 * and later the inner list reports over-scroll to OverscrollHelper and saves its state through a
 * ListToGridHandler; older versions get the library's plain InternalListView.
 */
package com.fenletix.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.ui.widget.list.ListToGridHandler;

public class PullToRefreshListBase extends PullToRefreshListView {

    private int listId = android.R.id.list;

    public PullToRefreshListBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The Mode constructors run init without attributes, so the list gets the default list id.
     */
    public PullToRefreshListBase(Context context, Mode mode) {
        super(context, mode);
        init(context, null);
    }

    public PullToRefreshListBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init(context, null);
    }

    /**
     * Reads the first attribute of the PullToRefreshListToGridView styleable as a resource id,
     * falling back to the current listId; recycle releases the TypedArray.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListToGridView);
            listId = a.getResourceId(0, listId);
            a.recycle();
        }
        // Reapplies the id to the already created list, so an id read from attributes takes
        // effect.
        ListView list = getRefreshableView();
        if (list != null) {
            list.setId(listId);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();

        Adapter adapter = listView.getAdapter();
        // Only this case is decided here; other cases, including a null adapter, fall through to
        // the library's own check.
        if (adapter != null && adapter.isEmpty() && listView.getHeaderViewsCount() > 0) {
            // Only header views are shown: ready when the first one is fully visible
            final View firstVisibleChild = listView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= listView.getTop();
            }
            // No child laid out yet means a pull cannot start.
            return false;
        }
        return super.isReadyForPullStart();
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        // The "list_id" key must match the one read in onPtrRestoreInstanceState.
        saveState.putInt("list_id", listId);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // A bundle without the key keeps the current id.
        listId = savedInstanceState.getInt("list_id", listId);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv;
        // API 9 and later get the over-scroll-aware list, which also has the grid state handler;
        // older versions get the library's plain InternalListView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = createListView(context, attrs);
        // The id is set as soon as the list is built; init sets it again after attributes are
        // read.
        lv.setId(listId);
        return lv;
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        getRefreshableView().addHeaderView(view, data, isSelectable);
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        getRefreshableView().setHeaderDividersEnabled(headerDividersEnabled);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        getRefreshableView().addFooterView(view, data, isSelectable);
    }

    /**
     * Requires the application context to be a FenletixApp.
     */
    public void pauseOnFling() {
        ((FenletixApp) getContext().getApplicationContext()).getImageLoader()
                .addPauseImageLoadOnFling(getRefreshableView());
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setSelectionAfterHeaderView() {
        getRefreshableView().setSelectionAfterHeaderView();
    }

    /**
     * Returns false, and does nothing, when row 0 is already the first visible row; otherwise it
     * posts a jump or a smooth scroll to row 0.
     */
    public boolean scrollToTop() {
        return com.fenletix.android.ui.widget.FastSmoothScroller.run(getRefreshableView());
    }

    public void setHeaderBackground(int color) {
        getHeaderLayout().setBackgroundColor(color);
        // The loading view may be null, so only the header layout is sure to be colored.
        if (mHeaderLoadingView != null) {
            mHeaderLoadingView.setBackgroundColor(color);
        }
    }

    public void smoothScrollBy(int distance, int duration) {
        getRefreshableView().smoothScrollBy(distance, duration);
    }

    /**
     * Lets the list handle each over-scroll as usual, then reports the deltas to OverscrollHelper
     * against the outer view so the pull-to-refresh header can follow an edge over-scroll. The
     * list's own result is returned.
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

            OverscrollHelper.overScrollBy(PullToRefreshListBase.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    /**
     * Inner list whose saved state is wrapped and unwrapped by a ListToGridHandler, in the same
     * way as ListToGridView.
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
