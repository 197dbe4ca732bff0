package com.fenletix.android.events;

/**
 * Posted when the app moves to the background.
 */
public class AppBackgroundEvent {
}
