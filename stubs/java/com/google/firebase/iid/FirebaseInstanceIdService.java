package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for FirebaseInstanceIdService, which firebase-iid dropped before the first version that
 * a registry here serves (19.0.0); FirebaseInstanceId itself comes from the real firebase-iid. As
 * in the old library, the service is started with the token-refresh intent when Firebase issues a
 * new token, and calls onTokenRefresh; Firebase's servers can't be reached here, so whoever starts
 * it hands in that intent, as Firebase would.
 */
public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.iid.TOKEN_REFRESH";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
