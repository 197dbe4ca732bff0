/*
 * Lets the user pick a collection from rows of names kept in alphabetical order, with an optional
 * create row at position 0 that calls CollectionCreateListener when tapped. When showCreateRow is
 * on and the list has items, the count, item lookups and view types all shift by one to make room
 * for the create row.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionAlphabetizeComparator;
import com.fenletix.android.ui.adapter.base.LoadingListAdapter;

import java.util.Collections;

public class CollectionPickerAdapter extends LoadingListAdapter<Collection> {
    private final CollectionAlphabetizeComparator alphabeticalComparator = new CollectionAlphabetizeComparator();
    private final CollectionCreateListener createListener;
    private final View.OnClickListener createClickListener = this::onCreateClick;
    private boolean showCreateRow;

    public CollectionPickerAdapter(Context context, CollectionCreateListener createListener, boolean showCreateRow) {
        super(context);
        this.createListener = createListener;
        this.showCreateRow = showCreateRow;
    }

    private void onCreateClick(View v) {
        if (createListener != null) {
            createListener.onCreateCollection();
        }
    }

    public void addCollection(Collection c) {
        // Appending and then sorting means the positions of existing collections can move after
        // any insert.
        items.add(c);
        Collections.sort(items, alphabeticalComparator);
        notifyDataSetChanged();
    }

    public Collection getItem(int position) {
        if (isEmpty()) {
            return null;
        } else {
            // With the create row on, position 0 maps to no collection and position 3 maps to
            // items.get(2).
            if (showCreateRow) {
                if (position == 0) { // create row
                    return null;
                } else {
                    position = position - 1;
                }
            }
            if (items != null && items.size() > position) {
                return items.get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public int getCount() {
        // The create row is counted only when there are items; with the row on, this returns
        // super.getCount() + 1.
        int i = showCreateRow && !isEmpty() ? 1 : 0;
        return super.getCount() + i;
    }

    // 0: collection row, 1: loading row, 2: create row
    @Override
    public int getItemViewType(int i) {
        // Type 2 at position 0 overrides the empty-list type 1 whenever showCreateRow is set.
        int type = isEmpty() ? 1 : 0;
        if (showCreateRow && (i == 0)) {
            type = 2;
        }

        return type;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 1) {
            return getLoadingFooter(view);
        }

        int viewType = getItemViewType(i);
        if (viewType == 2) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_collection_create, viewGroup, false);
                // The listener is attached only at inflation; a view of type 2 is recycled only as
                // a create row, so it keeps the listener.
                view.setOnClickListener(createClickListener);
            }
            return view;
        }

        if (view == null) {
            view = inflater.inflate(R.layout.item_list_collection, viewGroup, false);
        }

        TextView name = (TextView) view.findViewById(R.id.collection_name);
        Collection collection = getItem(i);
        if (collection != null) {
            name.setText(collection.getName());
        } else {
            // The text is cleared when no collection maps to this position, so a recycled row does
            // not keep an old name.
            name.setText("");
        }
        return view;
    }

    public int getViewTypeCount() {
        // Reports one more view type than the base, for the create row.
        int i = super.getViewTypeCount();
        return i + 1;
    }

    public void setEditable(boolean showCreateRow) {
        this.showCreateRow = showCreateRow;
    }

    public interface CollectionCreateListener {
        void onCreateCollection();
    }
}
