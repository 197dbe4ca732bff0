/*
 * Sends the login URL to the login screen, but only for users who are not signed in.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.LoginActivity;

public class LoginIntentHandler extends URLHandler {

    public LoginIntentHandler() {
        super(URLPattern.LOGIN);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        boolean success = false;
        // Signed-in users get false, so IntentRouter falls back to the default handler.
        if (!router.getMainUserManager().isAuthenticated()) {
            Intent intent = LoginActivity.createIntent(router);
            router.onIntentReady(intent);
            success = true;
        }
        return success;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        // An empty PushData is returned; the URI and extras are not used.
        return new PushData();
    }
}
