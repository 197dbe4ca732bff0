package com.fenletix.android.events;

/**
 * Posted when a user session starts.
 */
public class LoginEvent {
}
