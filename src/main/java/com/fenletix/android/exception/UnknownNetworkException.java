package com.fenletix.android.exception;

/**
 * Wraps a checked failure from a network call so it can be rethrown unchecked.
 */
public class UnknownNetworkException extends FenletixBaseException {
    public UnknownNetworkException(Throwable throwable) {
        super(throwable);
    }
}
