/*
 * Opens the store screen for a Store stored in the view's tag by attachToView. getStoreFromView
 * logs and returns null when either the tag or the context is missing, and onClick then skips the
 * screen but still notifies the callback. cleanView undoes attachToView so recycled views don't
 * keep the old store.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenStoreClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenStoreClickListener(Context context) {
        super(context);
    }

    public OpenStoreClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Store store = getStoreFromView(v, context);
        if (store != null) {
            StoreActivity.start(context, store);
        }
        super.notifyCallback();

    }

    static Store getStoreFromView(View v, Context context) {
        Object tag = v.getTag(R.id.store_tag);
        if (tag == null) {
            Log.w("OpenStoreClickListener", "No reference in tag");
            return null;
        }

        if (context == null) {
            Log.i("OpenStoreClickListener", "Reference to context is lost");
            return null;
        }

        // A tag of another type throws ClassCastException here.
        return (Store) tag;
    }

    public void attachToView(View view, Store store) {
        setTags(view, store);
        view.setOnClickListener(this);
    }

    static void setTags(View view, Store store) {
        view.setTag(R.id.store_tag, store);
    }

    public void cleanView(View v) {
        v.setTag(R.id.store_tag, null);
        v.setOnClickListener(null);
    }
}
