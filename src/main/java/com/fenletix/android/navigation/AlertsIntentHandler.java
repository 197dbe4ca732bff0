/*
 * Routes the alerts URL pattern to the main screen opened on tab index 2, both for links passing
 * through IntentRouter and for push notifications.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.MainActivity;

public class AlertsIntentHandler extends URLHandler {

    public AlertsIntentHandler() {
        super(URLPattern.ALERTS);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        // Always succeeds, so the router never falls back to the default handler for this pattern.
        Intent intent = MainActivity.getIntentWithTabIndex(router, 2);
        router.onIntentReady(intent);
        return true;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        // The push data carries only the intent; the URI and the extra data are not read.
        PushData pushData = new PushData();
        Intent intent = MainActivity.getIntentWithTabIndex(context, 2);
        pushData.setIntent(intent);
        return pushData;
    }
}
