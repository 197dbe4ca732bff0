package com.fenletix.android.events;

/**
 * Posted when the app banner is hidden; list screens finish their pending page load.
 */
public class AdapterChangedEvent {
}
