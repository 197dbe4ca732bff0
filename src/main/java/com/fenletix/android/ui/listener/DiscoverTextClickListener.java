/*
 * Handles a tap on a discover link in text. It opens the discover screen when a context is still
 * available, records the tap with the source label passed at construction, then notifies the
 * callback. Tracking and the callback run even when the context is gone and no screen opens.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

public class DiscoverTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private EventTracker eventTracker;
    private String source;

    public DiscoverTextClickListener(Context context, BaseClickListener.OnClickCallback callback, EventTracker eventTracker, String source) {
        super(context, callback);
        this.eventTracker = eventTracker;
        this.source = source;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            FragmentHandlerActivity.showDiscover(context);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        eventTracker.trackDiscoverButtonTapped(source);
        notifyCallback();
    }
}
