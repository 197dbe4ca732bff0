/*
 * Unchecked root exception for the app's own errors. Each constructor hands its message and cause
 * straight to RuntimeException, so callers never have to declare it.
 */
package com.fenletix.android.exception;

public class FenletixBaseException extends RuntimeException {
    public FenletixBaseException() {
    }

    public FenletixBaseException(String detailMessage) {
        super(detailMessage);
    }

    public FenletixBaseException(Throwable throwable) {
        super(throwable);
    }

    public FenletixBaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
