/*
 * Strategy that maps a stack trace array to a possibly shorter one.
 */
package com.fenletix.android.trace;

public interface Trimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
