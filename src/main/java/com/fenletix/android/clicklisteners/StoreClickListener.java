/*
 * Opens the store screen on click: bindStore stores the store in the view's tag and registers this
 * listener, detachStoreClick clears both, and onClick reads the tag back to start StoreActivity,
 * then runs the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class StoreClickListener extends ContextHolder implements View.OnClickListener {

    public StoreClickListener(Context context) {
        super(context);
    }

    /**
     * Package-visible lookup; null when no store is bound or the context is null, in which case
     * nothing is launched.
     */
    static Store getStoreTag(View view, Context context) {
        Object tag = view.getTag(R.id.store_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (Store) tag;
    }

    private static void setStoreTag(View v, Store store) {
        v.setTag(R.id.store_tag, store);
    }

    public void bindStore(View target, Store store) {
        setStoreTag(target, store);
        target.setOnClickListener(this);
    }

    public void detachStoreClick(View target) {
        target.setTag(R.id.store_tag, null);
        target.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Store store = getStoreTag(v, context); 
        if (store != null) {
            StoreActivity.start(context, store);
        }
        super.invokeCallback();
    }

}
