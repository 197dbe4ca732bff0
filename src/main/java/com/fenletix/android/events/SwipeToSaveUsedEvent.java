package com.fenletix.android.events;

/**
 * Posted once the user has used swipe to save.
 */
public class SwipeToSaveUsedEvent {
}
