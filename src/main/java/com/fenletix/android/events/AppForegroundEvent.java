package com.fenletix.android.events;

/**
 * Posted when the app comes back to the foreground.
 */
public class AppForegroundEvent {
}
