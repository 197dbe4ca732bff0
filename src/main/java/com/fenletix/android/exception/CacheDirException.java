package com.fenletix.android.exception;

/**
 * Logged when the data cache directory cannot be used.
 */
public class CacheDirException extends FenletixBaseException {
    public CacheDirException() {
    }
}
