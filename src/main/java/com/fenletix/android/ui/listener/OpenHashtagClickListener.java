/*
 * Opens the hashtag screen for a HashTag stored in the view's tag by attachToView. onClick looks
 * the tag up through getHashtagFromView, which logs and returns null when the tag or the context
 * is missing. The callback is notified after every click, even when nothing opens.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenHashtagClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenHashtagClickListener(Context context) {
        super(context);
    }

    public OpenHashtagClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        HashTag hashTag = getHashtagFromView(v, context);
        if (hashTag != null) {
            HashtagActivity.start(context, hashTag);
        }
        super.notifyCallback();
    }

    static HashTag getHashtagFromView(View v, Context context) {
        Object tag = v.getTag(R.id.hashtag_tag);
        // The tag is checked before the context, so a view with no tag logs a warning while a lost
        // context logs only at info level.
        if (tag == null) {
            Log.w("OpenHashtagClickListener", "No reference in tag");
            return null;
        }

        if (context == null) {
            Log.i("OpenHashtagClickListener", "Reference to context is lost");
            return null;
        }

        return (HashTag) tag;
    }

    public void attachToView(View view, HashTag hashTag) {
        setTags(view, hashTag);
        view.setOnClickListener(this);
    }

    static void setTags(View view, HashTag hashTag) {
        view.setTag(R.id.hashtag_tag, hashTag);
    }

    /**
     * Removes the tag and listener so a recycled view can't open a stale hashtag.
     */
    public void cleanView(View v) {
        v.setTag(R.id.hashtag_tag, null);
        v.setOnClickListener(null);
    }
}
