package com.fenletix.android.events;

/**
 * This event is created whenever the current application is
 * moved to the foreground.
 */

public class MovedToForegroundEvent {
}
