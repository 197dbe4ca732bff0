/*
 * Unchecked error that wraps the cause of a push notification failure.
 */
package com.fenletix.android.exception;

public class PushNotificationException extends FenletixBaseException {

    public PushNotificationException(Throwable throwable) {
        super(throwable);
    }
}
