/*
 * Presents a flat ArrayAdapter item list as rows of a fixed number of cells, so a list can show it
 * as a grid. getCount reports rows while getActualCount reports items, and a cached row count is
 * kept in step by the add and notify overrides. getView asks the subclass for a row view through
 * getRowView, maps each child to an item index and lets fillCellView bind it, hiding cells past
 * the last item.
 */
package com.fenletix.android.ui.adapter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public abstract class BaseListToGridAdapter<T extends List<V>, V> extends ArrayAdapter<V> {

  /**
   * Only add, addAll, notifyDataSetChanged and recalculateRowCount update this value. Any other change to the items
   * needs an explicit recalculateRowCount call.
   */
  private int rowCount = 0;

  private int columnCount;

  public BaseListToGridAdapter(Context context, int resid, int columnCount) {
    super(context, resid);
    this.columnCount = columnCount;
  }

  @Override
  public int getCount() {
    return rowCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getActualPosition(int row, int column) {
    // Example: with 3 columns, row 2, column 1 is item 3 * 2 + 1 = 7.
    return columnCount * row + column;
  }

  public int getActualCount() {
    return super.getCount();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewGroup view = getRowView(position, (ViewGroup) convertView, parent);

    for (int i = 0; i < view.getChildCount(); i++) {
      View childView = view.getChildAt(i);
      final int actualPosition = getActualPosition(position, i);

      // Missing cells in the last row are made INVISIBLE rather than GONE, so they keep their
      // space and the row stays aligned; children at index columnCount or above keep their
      // visibility but still lose their click listener.
      if (getActualCount() <= actualPosition) {
        if (i < columnCount) {
          childView.setVisibility(View.INVISIBLE);
        }
        childView.setOnClickListener(null);
        continue;
      } else {
        childView.setVisibility(View.VISIBLE);
      }

      fillCellView(actualPosition, childView);
    }

    return view;
  }

  public abstract ViewGroup getRowView(int position, ViewGroup convertView, ViewGroup parent);

  public abstract void fillCellView(int position, View view);

  @Override
  public void notifyDataSetChanged() {
    // The row count is updated before observers are notified, so they read the new getCount.
    recalculateRowCount();
    super.notifyDataSetChanged();
  }

  @Override
  public void add(V object) {
    super.add(object);
    recalculateRowCount();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void addAll(Collection<? extends V> collection) {
    super.addAll(collection);
    recalculateRowCount();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void addAll(V... items) {
    super.addAll(items);
    recalculateRowCount();
  }

  protected void recalculateRowCount() {
    // Rounds up so a partial last row counts: 7 items in 3 columns give 3 rows, and no items give
    // 0.
    rowCount = (int) Math.ceil(getActualCount() * 1.0 / columnCount);
  }
}
