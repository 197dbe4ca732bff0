/*
 * Handles a tap on a collection link in text by opening the collection screen for the user and
 * collection given at construction; the tapped position and text are not used. When getContext
 * returns null the screen is skipped with a warning, but the callback is still notified, so the
 * caller hears about every tap.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

public class CollectionTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private User user;
    private Collection collection;

    public CollectionTextClickListener(Context context, User user, Collection collection, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.collection = collection;
        this.user = user;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            CollectionActivity.start(context, user, collection);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        notifyCallback();
    }
}
