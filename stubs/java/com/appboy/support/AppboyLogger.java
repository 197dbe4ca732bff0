package com.appboy.support;

/**
 * Stand-in for Appboy's logger (com.appboy:android-sdk-base, not served here): holds the log
 * level that the app sets.
 */
public final class AppboyLogger {
    private static int logLevel = android.util.Log.INFO;

    private AppboyLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
