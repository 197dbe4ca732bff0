package com.fenletix.android.exception;

/**
 * Thrown when the server call returned no response object.
 */
public class NetworkNullResponseException extends FenletixBaseException {
    public NetworkNullResponseException() {
    }
}
