package com.fenletix.android.exception;

/**
 * Thrown when a model cannot be read back from a Parcel; wraps the original failure.
 */
public class ParcelReadException extends FenletixBaseException {
    public ParcelReadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
