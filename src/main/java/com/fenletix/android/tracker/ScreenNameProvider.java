/*
 * A single-method contract for objects that report a screen name as a string.
 */
package com.fenletix.android.tracker;

public interface ScreenNameProvider {
    String getScreenName();
}
