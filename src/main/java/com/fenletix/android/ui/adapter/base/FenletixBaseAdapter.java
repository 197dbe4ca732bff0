/*
 * Backs list views with an in-memory item list plus an optional trailing loading row.
 * setShowLoading toggles that row, which makes getCount report one more than mItems holds.
 * getItemViewType then marks every position past the list end as the loading type, and
 * getLoadingView supplies its view. setData replaces the list, and both setters trigger
 * notifyDataSetChanged. Subclasses override the header and padding hooks, and that padding also
 * feeds the loading row's bottom padding.
 */
package com.fenletix.android.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;

import java.util.ArrayList;
import java.util.List;

public abstract class FenletixBaseAdapter<T> extends BaseAdapter {

    public final static int TYPE_ITEM_REGULAR = 0;
    public final static int TYPE_ITEM_LOADING = 1;

    protected FenletixApp mApp;
    protected LayoutInflater mInflater;
    protected Context mContext;

    protected ArrayList<T> mItems = new ArrayList<T>();

    protected boolean mIsShowLoading = false;

    public FenletixBaseAdapter(Context context) {
        super();
        this.mContext = context;
        this.mApp = (FenletixApp) context.getApplicationContext();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public T getItem(int position) {
        // Positions past the end, such as the loading row at index mItems.size(), yield null
        // instead of throwing.
        return position >= mItems.size() ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // With 3 items and loading shown this returns 4, and index 3 is the loading row.
        int count = mItems.size();
        if (isShowLoading()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any index at or past the list end is the loading row, so with 3 items position 3 maps to
        // TYPE_ITEM_LOADING.
        if (position >= mItems.size()) {
            return TYPE_ITEM_LOADING;
        } else {
            return TYPE_ITEM_REGULAR;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants, so the list keeps separate recycled views for regular
        // and loading rows.
        return 2;
    }

    public void free() {
        // no op;
    }

    public View getHeaderView(int position, View convertView) {
        // override this method for adapter which is using header
        FrameLayout fl = new FrameLayout(mContext);
        // Applies the same padding on all four sides, which is 0 unless a subclass overrides
        // getParentCalculatedPadding.
        int padding = getParentCalculatedPadding();
        fl.setPadding(padding, padding, padding, padding);
        return fl;
    }

    public void bindHeaderView(int position, View view) {
        // Override this method to bind data to view
    }

    public int getParentCalculatedPadding() {
        // Override this method to define wide of views
        return 0;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {

    }

    public Object getItemFlatPosition(int position) {
        return null;
    }

    public boolean isShowLoading() {
        return mIsShowLoading;
    }

    public void setShowLoading(boolean isShowLoading) {
        // Changing the flag changes getCount, so the list must be notified to add or drop the
        // trailing row.
        mIsShowLoading = isShowLoading;
        notifyDataSetChanged();
    }

    public View getLoadingView(View convertView) {
        // Padding is added only on fresh inflation; a recycled convertView already carries it, and
        // adding it again would grow it on each reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_loading, null);
            int bottom = convertView.getPaddingBottom() + getParentCalculatedPadding();
            int top = convertView.getPaddingTop();
            int left = convertView.getPaddingLeft();
            int right = convertView.getPaddingRight();
            convertView.setPadding(left, top, right, bottom);
        }

        return convertView;
    }

    public void setData(List<T> data) {
        // The list is emptied before the new elements go in, so passing null leaves the adapter
        // empty when addAll throws.
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Counts only real items, so an adapter showing just the loading row still reports empty.
     */
    public boolean isEmpty() {
        return mItems.isEmpty();
    }
}
