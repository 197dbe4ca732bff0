/*
 * Snapshot of a Throwable's class name, localized message and trimmed stack trace, built
 * recursively down its cause chain with the same trimmer at every level.
 */
package com.fenletix.android.trace;

public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable t, Trimmer trimmer) {
        message = t.getLocalizedMessage();
        className = t.getClass().getName();
        stackTrace = trimmer.trim(t.getStackTrace());
        Throwable throwable = t.getCause();
        cause = throwable != null ? new ThrowableInfo(throwable, trimmer) : null;
    }
}
