/*
 * Opens the hashtag screen on click: bindHashtag stores the hashtag on the view under its tag key
 * and registers this listener, and onClick reads it back to start HashtagActivity, then runs the
 * callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class HashtagClickListener extends ContextHolder implements View.OnClickListener {

    public HashtagClickListener(Context context) {
        super(context);
    }

    /**
     * Null when the view has no hashtag or the context has been lost; in either case onClick
     * launches nothing but still fires the callback.
     */
    private static HashTag getHashtagTag(View view, Context context) {
        Object tag = view.getTag(R.id.hashtag_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (HashTag) tag;
    }

    public void bindHashtag(View target, HashTag hashTag) {
        target.setTag(R.id.hashtag_tag, hashTag);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        HashTag hashTag = getHashtagTag(v, context);
        if (hashTag != null) {
            HashtagActivity.start(context, hashTag);
        }
        super.invokeCallback();
    }

}
