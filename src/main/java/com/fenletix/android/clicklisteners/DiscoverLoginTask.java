/*
 * Opens the discover screen on tab index 1, reachable both as a link-span action and as a plain
 * view click listener; both entry points share launchDiscover, which skips the launch without a
 * context but always runs the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class DiscoverLoginTask extends LinkSpan.ClickListener implements View.OnClickListener {

    public DiscoverLoginTask(Context context, ContextHolder.Callback callback) {
        super(context, callback);
    }

    private void launchDiscover() {
        Context context = getContext();
        if (context != null) {
            DiscoverActivity.startWithTab(context, 1);
        }
        invokeCallback();
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        launchDiscover();
    }

    @Override
    public void onClick(View v) {
        launchDiscover();
    }
}
