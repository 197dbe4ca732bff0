/*
 * Forwards each adapter call shown here to a wrapped ListAdapter, so a subclass can override just
 * the calls it changes and reach the wrapped adapter through getDelegate.
 */
package com.fenletix.android.ui.adapter.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseAdapter {

    private ListAdapter delegate;

    public ListAdapterWrapper(ListAdapter delegate) {
        this.delegate = delegate;
        // Re-sends the delegate's change and invalidation events to this wrapper's observers, so a
        // list bound to the wrapper refreshes when the delegate's data changes; the observer is
        // never unregistered, so the delegate keeps a reference to the wrapper.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected ListAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }
}
