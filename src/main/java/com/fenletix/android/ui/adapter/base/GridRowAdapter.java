/*
 * Presents a flat item list to a ListView as rows of columnCount items: getCount returns rows, not
 * items, and getView maps each row and column to an item index. Subclasses supply the row view and
 * bind each filled cell, while empty trailing cells are hidden. rowCount is cached and recomputed
 * on adds and on notifyDataSetChanged, so the row count is only current after one of those runs.
 */
package com.fenletix.android.ui.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public abstract class GridRowAdapter<T extends List<V>, V> extends ArrayAdapter<V>
        implements AbsListView.RecyclerListener {
    private final int columnCount;
    private int rowCount;

    public GridRowAdapter(Context context, int layoutResId, int columnCount) {
        super(context, layoutResId);
        this.columnCount = columnCount;
    }

    @Override
    public void add(V object) {
        super.add(object);
        updateRowCount();
    }

    @Override
    public void addAll(Collection<? extends V> collection) {
        super.addAll(collection);
        updateRowCount();
    }

    @Override
    @SafeVarargs
    public final void addAll(V... items) {
        super.addAll(items);
        updateRowCount();
    }

    @Override
    public void notifyDataSetChanged() {
        updateRowCount();
        super.notifyDataSetChanged();
    }

    public int getItemCount() {
        return super.getCount();
    }

    /**
     * Row 2, column 1 with 3 columns gives 2*3+1 = 7.
     */
    protected int getItemIndex(int rowIndex, int columnIndex) {
        return rowIndex * columnCount + columnIndex;
    }

    public int getColumnCount() {
        return columnCount;
    }

    protected void updateRowCount() {
        double count = getItemCount();
        double columns = columnCount;
        // Rounds up so a partial last row counts: 7 items in 3 columns gives ceil(2.33) = 3 rows,
        // and 0 items gives 0 rows.
        rowCount = (int) Math.ceil(count * 1.0 / columns);
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup rowView = (ViewGroup) convertView;
        rowView = createRowView(position, rowView, parent);
        for (int i = 0; i < rowView.getChildCount(); i++) {
            View view = rowView.getChildAt(i);
            int itemIndex = getItemIndex(position, i);
            // Cells past the last item, such as indexes 7 and 8 in row 2 when there are 7 items,
            // are hidden but keep their space, and lose any click listener left from an earlier
            // binding.
            if (getItemCount() > itemIndex) {
                view.setVisibility(View.VISIBLE);
                bindItemView(itemIndex, view);
            } else {
                if (i < columnCount) {
                    view.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(null);
            }
        }
        return rowView;
    }

    public abstract void bindItemView(int itemIndex, View view);

    public abstract ViewGroup createRowView(int position, ViewGroup convertView, ViewGroup parent);

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            ViewGroup rowView = (ViewGroup) view;
            for (int i = 0; i < rowView.getChildCount(); i++) {
                View childView = rowView.getChildAt(i);
                // Only visible cells are recycled, so hidden trailing cells never reach
                // recycleView.
                if(childView.getVisibility() == View.VISIBLE){
                    recycleView(childView);
                }
            }
        }
    }

    public abstract void recycleView(View view);

}
