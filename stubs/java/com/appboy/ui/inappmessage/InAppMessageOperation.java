package com.appboy.ui.inappmessage;

/**
 * Stand-in for Appboy's answer type (com.appboy:android-sdk-ui, not served here): what the app's
 * listener tells the manager to do with a message that is about to be shown.
 */
public enum InAppMessageOperation {
    DISPLAY_NOW,
    /** Kept at the front of the queue and tried again when the next screen comes to the front. */
    DISPLAY_LATER,
    DISCARD
}
