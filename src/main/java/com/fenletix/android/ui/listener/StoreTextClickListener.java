/*
 * Clickable text span listener that opens the store screen for its store. With no context left it
 * logs a warning and skips navigation. The callback is notified whether or not the screen opened.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

/**
 * Listener for show StoreActivity for a store
 */
public class StoreTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private Store store;

    public StoreTextClickListener(Context context, Store store, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.store = store;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            StoreActivity.start(context, store);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        notifyCallback();
    }
}
