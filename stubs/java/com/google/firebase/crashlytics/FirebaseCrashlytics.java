package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Crashlytics, the crash-report service, which can't be reached here: the
 * real SDK also can't start without the Firebase app set up from that service's config. It does the
 * client's local work: it keeps the recent log lines, the custom keys and the user id, and while
 * collection is on it writes each recorded exception, with those, to the device log instead of
 * sending a report.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final int MAX_LINES = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> lines = new ArrayDeque<>();
    private final Map<String, Object> keys = new TreeMap<>();
    private boolean enabled = true;
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        if (lines.size() == MAX_LINES) {
            lines.removeFirst();
        }
        lines.addLast(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "non-fatal for user " + userId + ", keys " + keys + ", recent log: " + lines, throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, long value) {
        keys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
