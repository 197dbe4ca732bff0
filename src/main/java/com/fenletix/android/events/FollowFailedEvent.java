package com.fenletix.android.events;

/**
 * This even means that follow state has been failed (due to network error e.g.) and
 * need to be updated in UI in order to let user know with an follow button
 * state change, UI must listen this and update itself accordingly such as follow button
 */
public class FollowFailedEvent {
}
