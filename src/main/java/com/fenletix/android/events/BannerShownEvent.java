package com.fenletix.android.events;

/**
 * Posted when the app banner is shown.
 */
public class BannerShownEvent {
}
