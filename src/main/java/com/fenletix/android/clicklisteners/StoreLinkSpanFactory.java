/*
 * Opens the store screen for the store given at construction when a link is clicked, then calls
 * the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;

import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

/**
 * Link-click handler that opens the store screen of the store given at construction.
 */
public class StoreLinkSpanFactory extends LinkSpan.ClickListener {

    private final Store store;

    public StoreLinkSpanFactory(Context context, Store store, ContextHolder.Callback callback) {
        super(context, callback);
        this.store = store;
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        Context context = getContext();
        // With no context or no store nothing opens, but the callback is still invoked.
        if (context != null && store != null) {
            StoreActivity.start(context, store);
        }
        invokeCallback();
    }
}
