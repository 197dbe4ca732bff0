package com.fenletix.android.events;

/**
 * Drops the cached contact matches.
 */
public class ContactsResetEvent {
}
