/*
 * List adapter base that keeps items in its own list and, while the loading flag is set, adds one
 * extra footer row after them. setItems and setLoading each replace state and then notify
 * observers; subclasses build the item rows and can call getLoadingFooter for the last one.
 */
package com.fenletix.android.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.fenletix.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadingListAdapter<T> extends BaseAdapter {
    protected final ArrayList<T> items = new ArrayList<>();
    protected final LayoutInflater inflater;
    private boolean loading;

    public LoadingListAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private int getFooterPadding() {
        return 0;
    }

    private boolean isLoading() {
        return loading;
    }

    protected View getLoadingFooter(View convertView) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.item_list_loading, null);
            int bottom = v.getPaddingBottom() + getFooterPadding();
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
        }
        return v;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 items and loading on, the count is 4, and position 3 is the footer row.
        return isLoading() ? items.size() + 1 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Footer positions have no item, so any position at or past the item count yields null.
        if (position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an item and type 1 the footer, matching the two view types reported above.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

}
