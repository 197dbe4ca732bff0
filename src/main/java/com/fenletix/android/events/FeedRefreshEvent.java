package com.fenletix.android.events;

/**
 * Asks the trending feed to refresh.
 */
public class FeedRefreshEvent {
}
