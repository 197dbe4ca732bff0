/*
 * Contract for screens that report whether analytics applies and which page name to log.
 */
package com.fenletix.android.tracker;

public interface Trackable {
    boolean isAnalyticsEnabled();
    String getPageName();
}
