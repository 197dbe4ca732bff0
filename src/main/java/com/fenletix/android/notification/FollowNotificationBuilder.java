/*
 * Builds the launch intent for a follow notification: it fetches the user named in the push
 * payload through the user API and, when the response is successful, returns an intent that opens
 * that user's profile.
 */
package com.fenletix.android.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

public class FollowNotificationBuilder extends NotificationStrategy {

    public FollowNotificationBuilder(ServiceProvider serviceProvider, Context context, IntentPreferences preferences) {
        super(serviceProvider, context, preferences);
    }

    @Override
    public Intent getIntent(GCMExtraData gcmExtraData, NotificationCompat.Builder builder, NotificationTemplate msg) {
        // Stays null when the response is unsuccessful or the lookup throws. Every Throwable is
        // swallowed, so callers get a null intent rather than an exception.
        Intent launch = null;
        try {
            UserResponse response = getServiceProvider().getUserApi().getUser(gcmExtraData.getUserId());
            if (response.isSuccessful()) {
                launch = FragmentHandlerActivity.getIntentForProfile(getContext(), response.getUser());
            }
        } catch (Throwable ignore) {
        }
        return launch;
    }
}
