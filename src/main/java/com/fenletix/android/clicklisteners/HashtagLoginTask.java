/*
 * Link-span action that opens the hashtag given at construction in HashtagActivity; the launch
 * needs a live context, while the callback runs regardless, and the link id and text are not
 * consulted.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;

import com.fenletix.android.model.HashTag;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class HashtagLoginTask extends LinkSpan.ClickListener {

    private final HashTag hashTag;

    public HashtagLoginTask(Context context, HashTag hashTag, ContextHolder.Callback callback) {
        super(context, callback);
        this.hashTag = hashTag;
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        Context context = getContext();
        if (context != null) {
            HashtagActivity.start(context, hashTag);
        }
        invokeCallback();
    }
}
