/*
 * A FixedListView that saves its scroll position as a cell index instead of a row index, so the
 * position survives a change in column count. Saving multiplies the first visible row by the
 * adapter's column count. Restoring divides the stored cell by the column count in effect at that
 * time. Both find the grid adapter through getListToGridAdapter, which unwraps the header and
 * paging adapters. With no grid adapter the position is neither stored nor restored, and the
 * list's own state is still kept.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;
import com.fenletix.android.ui.widget.list.FixedListView;

class PtrListToGridView extends FixedListView {

    public PtrListToGridView(Context context) {
        super(context);
    }

    public PtrListToGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrListToGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Unwraps at most one HeaderViewListAdapter and then at most one PagedEndlessAdapter, in that
     * order. Returns null when no adapter is set or the innermost one is not a
     * BaseListToGridAdapter.
     */
    private BaseListToGridAdapter getListToGridAdapter() {
        if (getAdapter() != null) {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof PagedEndlessAdapter) {
                adapter = ((PagedEndlessAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseListToGridAdapter) {
                return (BaseListToGridAdapter) adapter;
            }
        }
        return null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        BaseListToGridAdapter adapter = getListToGridAdapter();
        if (adapter != null) {
            int columnCount = adapter.getColumnCount();
            int pos = getFirstVisiblePosition();
            // Example: first visible row 5 with 3 columns stores cell 15.
            ss.firstVisibleCell = pos * columnCount;
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // A stored cell of 0 (top of the list, or nothing saved) is skipped, leaving the
            // position restored by the superclass.
            if (ss.firstVisibleCell != 0) {
                BaseListToGridAdapter adapter = getListToGridAdapter();
                if (adapter != null) {
                    int columnCount = adapter.getColumnCount();
                    // Integer division picks the row holding the cell: cell 15 with 2 columns
                    // gives row 7, the row that holds cells 14 and 15.
                    int position = ss.firstVisibleCell / columnCount;
                    setSelection(position);
                }
            }
        }
    }

    /**
     * Carries the cell index after the parent's saved state. writeToParcel and the Parcel
     * constructor must keep the same order: superclass data first, then the int.
     */
    static class SavedState extends View.BaseSavedState {

        int firstVisibleCell;

        /**
         * Constructor called from {@link PtrListToGridView#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            firstVisibleCell = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(firstVisibleCell);
        }

        /**
         * Used by the platform to rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
