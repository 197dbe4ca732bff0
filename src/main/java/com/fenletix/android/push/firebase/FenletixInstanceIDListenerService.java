/*
 * On each instance ID token refresh, leaves a breadcrumb, requests a token with the "FCM" scope
 * for the sender id held in string resources, and hands that token to Appboy for push messages.
 */
package com.fenletix.android.push.firebase;

import com.appboy.Appboy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenletix.android.R;
import com.fenletix.android.logging.ErrorReporter;

public class FenletixInstanceIDListenerService extends FirebaseInstanceIdService {


    private void sendRegistrationToServer() {
        String senderId = getApplicationContext().getString(R.string.com_appboy_firebase_cloud_messaging_sender_id);
        try {
            String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
            Appboy.getInstance(getApplicationContext()).registerAppboyPushMessages(token);
        } catch (Exception e) {
            // An exception from fetching or registering is only logged, so the refresh callback
            // never fails because of it.
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onTokenRefresh() {
        ErrorReporter.leaveBreadcrumb("FenletixInstanceIDListenerService.onTokenRefresh");
        sendRegistrationToServer();
    }
}
