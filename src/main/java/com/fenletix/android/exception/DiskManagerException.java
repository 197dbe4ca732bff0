package com.fenletix.android.exception;

/**
 * Disk cache failure: a message naming the data and the cause.
 */
public class DiskManagerException extends FenletixBaseException {
    public DiskManagerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
