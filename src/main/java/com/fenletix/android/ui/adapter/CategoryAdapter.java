/*
 * Lists collection categories, showing each category's name in its own row and handing the row of
 * view type 1 to the base class's loading footer.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.model.CollectionCategory;
import com.fenletix.android.ui.adapter.base.LoadingListAdapter;

public class CategoryAdapter extends LoadingListAdapter<CollectionCategory> {
    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // view type 1 is the loading row
        if (getItemViewType(i) == 1) {
            return getLoadingFooter(view);
        }

        // A recycled view is reused as it is; only the name text changes per position.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_category, viewGroup, false);
        }

        CollectionCategory category = getItem(i);
        ((TextView) view.findViewById(R.id.category_name)).setText(category.getName());
        return view;
    }
}
