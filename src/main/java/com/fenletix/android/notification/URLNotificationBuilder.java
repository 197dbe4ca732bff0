/*
 * Builds the launch intent for a notification that carries a URL. The URL is parsed and matched to
 * a URLHandler, which prepares PushData. That PushData's intent is returned, and its grouping and
 * priority are applied to the builder.
 */
package com.fenletix.android.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.navigation.IntentHandlerMatcher;
import com.fenletix.android.navigation.URLHandler;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

public class URLNotificationBuilder extends NotificationStrategy {

    public URLNotificationBuilder(ServiceProvider serviceProvider, Context context,
                                  IntentPreferences preferences) {
        super(serviceProvider, context, preferences);
    }

    @Override
    public Intent getIntent(GCMExtraData gcmExtraData, NotificationCompat.Builder builder,
                            NotificationTemplate msg) {
        Intent result = null;
        // Any exception from reading, parsing or matching the URL, or from preparing the data,
        // lands in the catch and leaves the result null.
        try {
            String url = gcmExtraData.getUrl();
            Uri uri = Uri.parse(url);
            URLHandler handler = IntentHandlerMatcher.match(uri, true);
            PushData pushData = handler.preparePushData(getContext(), getServiceProvider(), uri, gcmExtraData);
            // A null PushData gives no intent and leaves the builder untouched.
            if (pushData != null) {
                // The intent is taken before grouping, so it is still returned if processGrouping
                // throws and the exception is swallowed.
                result = pushData.getIntent();
                processGrouping(pushData, gcmExtraData, msg, builder);
                builder.setPriority(pushData.getPriority());
            }
        } catch (Throwable ignore) {
        }
        return result;
    }
}
