package com.fenletix.android.events;

/**
 * Posted when the user session ends.
 */
public class LogoutEvent {
}
