package com.fenletix.android.logging;

import android.util.Log;

import com.fenletix.android.tracker.CrashReporter;

/**
 * The app's one error-reporting and logging facade. Messages and errors go to CrashReporter;
 * those at or above the log level set at start are also written to logcat.
 */
public final class ErrorReporter {
    private static final String TAG = "Fenletix";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private static int logLevel = Log.ERROR;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
        CrashReporter.log(message);
    }

    public static void logInfo(String message) {
        if (logLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
        CrashReporter.log(message);
    }

    public static void leaveBreadcrumb(String message) {
        log(message);
    }

    public static void logException(Throwable throwable) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
        CrashReporter.logException(throwable);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void logError(Throwable throwable, String message) {
        log(message);
        logException(throwable);
    }

    public static void logErrorWithMessage(Throwable throwable, String message) {
        logError(throwable, message);
    }

    public static void report(Throwable throwable) {
        logException(throwable);
    }

    /**
     * Reports a message, formatted with String.format when arguments are given, as an exception so
     * that it shows among the crash reports.
     */
    public static void report(String message, Object... args) {
        String text = args.length > 0 ? String.format(message, args) : message;
        logException(new Exception(text));
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }
}
