/*
 * Builds and posts one notification per push: handleMessage drops the message when the bundle is
 * null or nobody is signed in, takes the extra data from the message, wraps a PushIntentRouter
 * intent in a PendingIntent and posts it on the push channel. The injected Gson and UserManager
 * are set by the constructor's inject call, which must finish before handleMessage reads them.
 */
package com.fenletix.android.push.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.firebase.FirebaseExtraData;
import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.util.NotificationHelper;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

/**
 * Turns a received push message into a notification whose tap opens PushIntentRouter with the
 * message's extra data. Messages that arrive while signed out are dropped.
 */
public class DefaultPushHandler {
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_EXTRA_DATA = "extra_data";

    @Inject
    Gson gson;
    @Inject
    UserManager mainUserManager;

    private final Context context;

    public DefaultPushHandler(FenletixApp app) {
        this.context = app;
        app.getAppComponent().injectDefaultPushHandler(this);
    }

    /**
     * The extra data is the message's "extra_data" JSON when there is one, else its url and
     * campaign.
     */
    public void handleMessage(Bundle data) {
        if (data == null || !mainUserManager.isLoggedIn()) {
            return;
        }
        String json = data.getString(KEY_EXTRA_DATA);
        // Gson throws on malformed JSON, which ends this call before any notification is built; a
        // null result, as for the JSON text "null", falls through to the bundle below.
        FirebaseExtraData extraData = StringUtils.isNotBlank(json)
                ? gson.fromJson(json, FirebaseExtraData.class)
                : FirebaseExtraData.createWithBundle(data);
        if (extraData == null) {
            extraData = FirebaseExtraData.createWithBundle(data);
        }

        Intent intent = PushIntentRouter.createIntent(context, extraData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Clearing the sign bit keeps the id non-negative; the same id is both the PendingIntent
        // request code and the notification id, so pushes posted in different milliseconds neither
        // replace each other's notification nor overwrite each other's intent.
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A blank or missing title falls back to the app name; the text is set as received, even
        // when absent.
        String title = data.getString(KEY_TITLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationHelper.ensurePushChannel(context))
                .setSmallIcon(R.drawable.ic_gcm_notification)
                .setContentTitle(StringUtils.isNotBlank(title) ? title : context.getString(R.string.app_name))
                .setContentText(data.getString(KEY_TEXT))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }
}
