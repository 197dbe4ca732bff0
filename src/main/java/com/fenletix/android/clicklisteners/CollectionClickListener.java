/*
 * Opens a collection screen on click: attachCollectionClick puts the collection in the view's tag
 * and registers this listener, and onClick reads that tag back to start CollectionActivity for the
 * collection's user. One instance can serve many views, since the data rides on each view rather
 * than in the listener.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Collection;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class CollectionClickListener extends ContextHolder implements View.OnClickListener {

    public CollectionClickListener(Context context) {
        super(context);
    }

    /**
     * Yields null when the view carries no collection or the context is gone, which makes onClick
     * skip the launch.
     */
    private static Collection getCollectionTag(View view, Context context) {
        Object tag = view.getTag(R.id.collection_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (Collection) tag;
    }

    private static void setCollectionTag(View v, Collection collection) {
        v.setTag(R.id.collection_tag, collection);
    }

    public void attachCollectionClick(View target, Collection collection) {
        setCollectionTag(target, collection);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Collection collection = getCollectionTag(v, context);
        if (collection != null) {
            CollectionActivity.start(context, collection.getUser(), collection);
        }
        // Runs the callback whether or not anything was launched.
        super.invokeCallback();
    }

}
