package com.google.firebase.iid;

import java.io.IOException;

/**
 * Stand-in for FirebaseInstanceId: the push token comes from Firebase's servers, which can't be
 * reached here, and the real SDK can't start without the Firebase app set up from that service's
 * config. The token is the one Firebase hands the app in its token-refresh intent (see
 * FirebaseInstanceIdService); until one has been handed in, getToken fails as the real one does
 * when the service is not available.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String current = token;
        if (current == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return current;
    }

    void setToken(String token) {
        this.token = token;
    }
}
