/*
 * Fallback route that opens the main screen's default intent; IntentRouter runs it whenever no
 * handler matches the URI or the matched handler returns false.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.MainActivity;

public class DefaultIntentHandler extends URLHandler {

    public DefaultIntentHandler() {
        super(URLPattern.DEFAULT);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        // Always succeeds, so the fallback itself never reports failure; the URI is ignored.
        Intent intent = MainActivity.getDefaultIntent(router);
        router.onIntentReady(intent);
        return true;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        // Push data gets the same default intent whatever the URI or extras.
        PushData pushData = new PushData();
        Intent intent = MainActivity.getDefaultIntent(context);
        pushData.setIntent(intent);
        return pushData;
    }
}
