/*
 * Forwards throwables to the crash reporter unless their root cause is one of the network I/O
 * errors listed in Constants.NETWORK_IO_ERRORS, matched by class name.
 */
package com.fenletix.android.tracker;

import com.fenletix.android.device.Constants;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BugReporter {
    private final static String TAG = BugReporter.class.getSimpleName();

    private static final boolean NOTIFY = true;


    public static void notify(Throwable t) {

        if (isLoggable(t)) {
            CrashReporter.logException(t);
        }
    }

    private static final boolean isLoggable(Throwable t) {
        if (t != null) {
            // The root cause, or the throwable itself when it has no cause, is compared by
            // canonical class name. A null throwable is not logged.
            Throwable error = ExceptionUtils.getRootCause(t);
            if (error == null) {
                error = t;
            }
            return !Constants.NETWORK_IO_ERRORS.contains(error.getClass().getCanonicalName());
        }
        return false;
    }

}
