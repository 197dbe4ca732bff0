/*
 * Routes the feed grid URL pattern to the main screen, built with getIntentWithTabIndex and
 * arguments 0 and 0, for links and push notifications alike.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.MainActivity;

public class MyFeedIntentHandler extends URLHandler {

    public MyFeedIntentHandler() {
        super(URLPattern.FEED_GRID);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {

        // Always succeeds, so this pattern never reaches the default handler.
        Intent intent = MainActivity.getIntentWithTabIndex(router, 0, 0);
        router.onIntentReady(intent);

        return true;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        // Push data holds the same intent; the URI and extras are ignored.
        PushData pushData = new PushData();
        Intent intent = MainActivity.getIntentWithTabIndex(context, 0, 0);
        pushData.setIntent(intent);
        return pushData;
    }
}
