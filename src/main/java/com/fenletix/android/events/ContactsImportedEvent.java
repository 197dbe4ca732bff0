package com.fenletix.android.events;

/**
 * Posted when the address book contacts have been imported and matched.
 */
public class ContactsImportedEvent {
}
