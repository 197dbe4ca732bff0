/*
 * Maps the feed list URL to the stories screen of FragmentHandlerActivity, ignoring the URI, both
 * for in-app routing and for notifications; nothing is fetched, so routing always succeeds.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

public class StoriesIntentHandler extends URLHandler {

    public StoriesIntentHandler() {
        super(URLPattern.FEED_LIST);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri uri) {
        Intent intent = FragmentHandlerActivity.getIntentForStories(router);
        router.onIntentReady(intent);
        // The intent is already delivered, so the link counts as handled.
        return true;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData) {
        PushData pushData = new PushData();
        Intent intent = FragmentHandlerActivity.getIntentForStories(context);
        pushData.setIntent(intent);
        // No object id is set, unlike the handlers that fetch an item.
        return pushData;
    }
}
