/*
 * Link-span click action that opens a fixed user's collection in CollectionActivity, holding both
 * values from construction; the launch is skipped if getContext returns null, while the callback
 * runs either way, and the link id and clickable text play no part.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class CollectionLoginTask extends LinkSpan.ClickListener {

    private final Collection collection;
    private final User user;

    public CollectionLoginTask(Context context, User user, Collection collection, ContextHolder.Callback callback) {
        super(context, callback);
        this.collection = collection;
        this.user = user;
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        Context context = getContext();
        if (context != null) {
            CollectionActivity.start(context, user, collection);
        }
        invokeCallback();
    }
}
