/*
 * Handles a tap on a hashtag link in text by opening the hashtag screen for the tag given at
 * construction, ignoring the tapped position and text. If getContext returns null only a warning
 * is logged, and the callback is notified either way.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.model.HashTag;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

public class HashtagTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private HashTag hashTag;

    public HashtagTextClickListener(Context context, HashTag hashTag, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.hashTag = hashTag;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            HashtagActivity.start(context, hashTag);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        notifyCallback();
    }
}
