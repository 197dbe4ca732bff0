package com.appboy;

import android.content.Context;

/**
 * Stand-in for the Appboy (Braze) client, com.appboy:android-sdk-base, which no registry reachable
 * here serves. It keeps on the device what the client keeps: the current user and the push token
 * that the app hands in. The Appboy servers that the real client sends them to can't be reached,
 * so nothing leaves the device.
 */
public class Appboy {
    private static Appboy instance;

    private String currentUserId;
    private String pushToken;

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public void changeUser(String userId) {
        currentUserId = userId;
    }

    public void registerAppboyPushMessages(String registrationId) {
        pushToken = registrationId;
    }

    /**
     * The real client sends its pending events to the Appboy servers here; with no server to reach
     * there is nothing to send.
     */
    public void requestImmediateDataFlush() {
    }
}
