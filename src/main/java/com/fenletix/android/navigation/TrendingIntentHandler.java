/*
 * Sends the trending URL to MainActivity with fixed tab indices, building the same intent for
 * in-app routing and for notifications; the URI is ignored and nothing is fetched.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.MainActivity;

public class TrendingIntentHandler extends URLHandler {

    public TrendingIntentHandler() {
        super(URLPattern.TRENDING);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri uri) {
        Intent intent = MainActivity.getIntentWithTabIndex(router, 0, 1);
        router.onIntentReady(intent);
        // The intent is delivered synchronously, so the link is always handled.
        return true;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData) {
        PushData pushData = new PushData();

        Intent intent = MainActivity.getIntentWithTabIndex(context, 0, 1);
        pushData.setIntent(intent);

        // Only the intent is set; no object id.
        return pushData;
    }
}
