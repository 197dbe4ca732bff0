package com.fenletix.android.events;

/**
 * Asks the magic feed to refresh.
 */
public class RefreshRequestEvent {
}
