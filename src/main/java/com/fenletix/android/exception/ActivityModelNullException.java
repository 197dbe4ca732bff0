package com.fenletix.android.exception;

/**
 * Logged when a feed or screen model that should be present is null.
 */
public class ActivityModelNullException extends FenletixBaseException {
    public ActivityModelNullException(String detailMessage) {
        super(detailMessage);
    }
}
