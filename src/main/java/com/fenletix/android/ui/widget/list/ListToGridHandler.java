/*
 * Saves and restores a list's scroll position as a cell index when the adapter lays out several
 * grid cells per list row. saveState multiplies the first visible row by the column count of the
 * GridRowAdapter found by unwrapping header and paged-endless adapters, and restoreState divides
 * by the current count. For example, row 5 with 2 columns saves cell 10, and with 3 columns it
 * restores to row 3.
 */
package com.fenletix.android.ui.widget.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class ListToGridHandler {
  private final ListView listView;

  public ListToGridHandler(ListView listView) {
    this.listView = listView;
  }

  /**
   * Unwraps at most one HeaderViewListAdapter and then one PagedEndlessAdapter, in that order, and
   * returns null for any other adapter shape.
   */
  private GridRowAdapter getCellAdapter() {
    if (listView.getAdapter() != null) {
      ListAdapter adapter = listView.getAdapter();

      if (adapter instanceof HeaderViewListAdapter) {
        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
      }

      if (adapter instanceof PagedEndlessAdapter) {
        adapter = ((PagedEndlessAdapter) adapter).getWrappedAdapter();
      }

      if (adapter instanceof GridRowAdapter) {
        return (GridRowAdapter) adapter;
      }
    }

    return null;
  }

  @SuppressWarnings("NullArgumentToVariableArgMethod")
  public void restoreState(SavedState state) {
    // Cell 0 is ignored since the list starts at the top anyway; integer division rounds down to
    // the row holding the saved cell.
    if (state.firstVisibleCell != 0) {
      GridRowAdapter adapter = getCellAdapter();

      if (adapter != null) {
        int columnCount = adapter.getColumnCount();
        int listPosition = state.firstVisibleCell / columnCount;

        listView.setSelection(listPosition);
      }
    }
  }

  public Parcelable saveState(Parcelable superState) {
    SavedState savedState = new SavedState(superState);
    GridRowAdapter adapter = getCellAdapter();

    if (adapter != null) {
      int columnCount = adapter.getColumnCount();

      // Without a grid adapter firstVisibleCell stays 0, which restoreState ignores.
      savedState.firstVisibleCell = listView.getFirstVisiblePosition() * columnCount;
    }

    return savedState;
  }

  public static class SavedState extends View.BaseSavedState {
    int firstVisibleCell;

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);

      // Written after the superclass state, matching the read order in the Parcel constructor.
      out.writeInt(firstVisibleCell);
    }

    public SavedState(Parcel in) {
      super(in);

      firstVisibleCell = in.readInt();
    }

    public static final Parcelable.Creator<SavedState> CREATOR
        = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
