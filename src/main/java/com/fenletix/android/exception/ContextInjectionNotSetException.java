package com.fenletix.android.exception;

/**
 * Logged when a screen is used before its injection has been set up.
 */
public class ContextInjectionNotSetException extends FenletixBaseException {
    public ContextInjectionNotSetException() {
    }
}
