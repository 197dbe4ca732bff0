package com.appboy.models;

import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for Appboy's in-app message model (com.appboy:android-sdk-base, not served here). The
 * messages come from the Appboy servers, which can't be reached; whoever delivers one implements
 * this and hands it to AppboyInAppMessageManager.addInAppMessage, as the service would.
 */
public interface IInAppMessage {
    String getMessage();

    /** Where a click leads, or null. */
    Uri getUri();

    Map<String, String> getExtras();
}
