/*
 * Lists collections. An optional first row is a text field that creates a new collection, and a
 * loading row is shown while the list has no items. getItemViewType, getItem and getCount all
 * apply the same rule: when creation is enabled and the list is not empty, position 0 is the
 * create row and the others move down by one. A name submitted in that field goes to
 * NewCollectionNameCallback unless a collection with that name already exists. addCollection keeps
 * the list sorted with CollectionComparator.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionComparator;
import com.fenletix.android.ui.adapter.base.FenletixBaseAdapter;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class CollectionAdapter extends FenletixBaseAdapter<Collection> {
    /**
     * Used alongside the base class's regular and loading view types; getViewTypeCount adds one
     * slot for it.
     */
    public static final int TYPE_ITEM_CREATE = 2;

    private CollectionComparator collectionComparator = new CollectionComparator();

    public interface NewCollectionNameCallback {
        void onCollectionName(String name, CollectionAdapter adapter);
    }

    private NewCollectionNameCallback newCollectionNameCallback;
    private TextView.OnEditorActionListener newCollectionNameEditTextActionListener;
    private boolean createCollectionEnabled;

    public CollectionAdapter(Context context, NewCollectionNameCallback createCb) {
        this(context, createCb, true);
    }

    public CollectionAdapter(Context context, NewCollectionNameCallback createCb, boolean createEnabled) {
        super(context);
        this.newCollectionNameCallback = createCb;
        this.createCollectionEnabled = createEnabled;
        newCollectionNameEditTextActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning false for other actions or blank text lets the editor handle the key
                // in its usual way.
                if (Utils.isSubmitAction(actionId, event)) {
                    String collectionName = textView.getText().toString();
                    if (StringUtils.isNotBlank(collectionName)) {
                        // An exact, case-sensitive name match skips the callback, but the field is
                        // still cleared and the keyboard hidden.
                        if (newCollectionNameCallback != null && !hasCollectionNamed(collectionName)) {
                            newCollectionNameCallback.onCollectionName(collectionName, CollectionAdapter.this);
                        }
                        // Posted rather than done here, so the text is cleared after the editor
                        // action handling returns.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText("");
                            }
                        });
                        handled = true;
                        Utils.hideKeyboard(textView);
                    }
                }
                return handled;
            }
        };
    }

    public Parcelable onSaveInstanceState() {
        // Wraps the current item list; onRestoreInstanceState expects exactly this type back.
        return new CollectionAdapterSavedState(mItems);
    }

    public void onRestoreInstanceState(Parcelable state) {
        CollectionAdapterSavedState collectionAdapterSavedState = (CollectionAdapterSavedState) state;
        // The state must come from onSaveInstanceState, since it is cast to
        // CollectionAdapterSavedState.
        setData(collectionAdapterSavedState.getCollections());
    }

    public void addCollection(Collection collection) {
        mItems.add(collection);
        // Sorts the whole list again after each insert, so the new collection lands in comparator
        // order, not at the end.
        Collections.sort(mItems, collectionComparator);
        notifyDataSetChanged();
    }

    private boolean hasCollectionNamed(String newCollectionName) {
        for (Collection collection : mItems) {
            if (StringUtils.equals(newCollectionName, collection.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // view type 1 is the loading row
        if (getItemViewType(position) == TYPE_ITEM_LOADING) {
            view = getLoadingView(convertView);
        } else if (getItemViewType(position) == TYPE_ITEM_CREATE) {
            // The listener and the editor tweaks are set only when the row is inflated; a recycled
            // create row keeps them.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_list_collection_create, null);
                EditText newCollectionName = (EditText) view.findViewById(R.id.new_collection_name);
                newCollectionName.setOnEditorActionListener(newCollectionNameEditTextActionListener);
                if (Utils.hasEditTextLeak()) {
                    Utils.fixEditTextLeak(newCollectionName);
                }
                if (Utils.isKindleFireFirstGen()) {
                    newCollectionName.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
                }
            }
        } else {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_list_collection, null);
            }
            TextView name = (TextView) view.findViewById(R.id.collection_name);
            Collection collection = getItem(position);
            name.setText(collection.getName());
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM_REGULAR;
        if (isEmpty()) {
            type = TYPE_ITEM_LOADING;
        }
        // Checked after the empty test and wins over it, so with creation enabled position 0 is
        // always the create row, even while empty.
        if (createCollectionEnabled && position == 0) {
            type = TYPE_ITEM_CREATE;
        }
        return type;
    }

    @Override
    public Collection getItem(int position) {
        // Returns null for the loading and create rows. Otherwise the position is shifted, so with
        // creation on, position 1 gives mItems.get(0).
        if (isEmpty()) {
            return null;
        }
        if (createCollectionEnabled && position == 0) {
            return null;
        }
        if (createCollectionEnabled) {
            position--;
        }
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        // Adds the create row only when there are items, so an empty list keeps only the base
        // count.
        return super.getCount() + (createCollectionEnabled && !isEmpty() ? 1 : 0);
    }

    /**
     * Does not call notifyDataSetChanged; the list shows the change only after its next refresh.
     */
    public void setCreateCollectionEnabled(boolean createCollectionEnabled) {
        this.createCollectionEnabled = createCollectionEnabled;
    }
}
