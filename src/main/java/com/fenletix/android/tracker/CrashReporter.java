/*
 * A static front for Firebase Crashlytics that logs breadcrumbs, records exceptions, sets device
 * details as custom keys and tags reports with the user id. Each reporting method checks isEnabled
 * first and wraps its Crashlytics call in a catch-all, so reporting failures do not reach the
 * caller. enableCrashlytics switches Crashlytics collection to match isEnabled.
 */
package com.fenletix.android.tracker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenletix.android.device.DeviceInfo;
import com.fenletix.android.model.User;
import com.fenletix.android.util.StringUtils;

public final class CrashReporter {

    private CrashReporter() {
        // Static helper
    }

    public static void log(String message) {
        // The local debug hook runs before the enabled check, so it sees each message even when
        // reporting is off.
        logDebug(message);
        if (!isEnabled()) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable e) {
            logErrorDebug(e);
        }
    }

    public static void logException(Throwable throwable) {
        // Handed to the debug hook before the enabled check, as log does.
        logErrorDebug(throwable);
        if (!isEnabled()) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Throwable e) {
            logErrorDebug(e);
        }
    }

    public static void logDeviceInfo(DeviceInfo info) {
        if (!isEnabled()) {
            return;
        }
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Converts bytes to whole megabytes by integer division; for example, 268435456
            // becomes 256.
            crashlytics.setCustomKey("heap_size", info.maxMemory / 1024L / 1024L);
            // Also truncated to whole megabytes; for example, 50000000 bytes gives 47.
            crashlytics.setCustomKey("image_cache_size", info.memoryCacheSize / 1024 / 1024);
            crashlytics.setCustomKey("processors", info.processors);
            crashlytics.setCustomKey("memory_class", info.memoryClass);
            crashlytics.setCustomKey("display", info.screenSize);
            // Stored as a string derived from the memory class through
            // StringUtils.getScaleForSize.
            crashlytics.setCustomKey("memory_percent", String.valueOf(StringUtils.getScaleForSize(info.memoryClass)));
        } catch (Throwable e) {
            logErrorDebug(e);
        }
    }

    public static void setUser(User user) {
        if (!isEnabled()) {
            return;
        }
        try {
            // A null user throws here, and the catch below absorbs the exception.
            FirebaseCrashlytics.getInstance().setUserId(user.getId());
        } catch (Throwable e) {
            logErrorDebug(e);
        }
    }

    public static void enableCrashlytics() {
        // Unlike the other methods, this call is not wrapped, so a Crashlytics failure propagates
        // to the caller.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isEnabled());
    }

    public static boolean isEnabled() {
        // Returns true, so each guard in this class lets the call through.
        return true;
    }

    private static void logDebug(String message) {
    }

    private static void logErrorDebug(Throwable throwable, String... additional) {
    }
}
