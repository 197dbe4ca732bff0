/*
 * Static helpers for the cache directory search: listing external cache dirs, judging whether
 * external storage is usable, and sending log lines to the crash reporter. Each query catches
 * every Throwable and returns a cautious value instead of throwing.
 */
package com.fenletix.android.cache2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.fenletix.android.tracker.CrashReporter;

import java.io.File;

public class StorageUtils {
    /**
     * Returns null if the platform call throws, which the resolver treats the same as no external
     * directories.
     */
    static File[] queryExternalCacheDirs(Context context) {
        File[] result = null;
        try {
            result = ContextCompat.getExternalCacheDirs(context);
        } catch (Throwable t) {
        }

        return result;
    }

    private static boolean hasWritePermission(Context context) {
        try {
            return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Throwable t) {
            log("CACHE_ERROR: Cannot test isExternalStorageAvailable");
            return false;
        }
    }

    /**
     * True only with the write permission and either mounted or non-removable storage; for
     * example, permission granted, unmounted and removable gives false.
     */
    static boolean isExternalStorageAvailable(Context context) {
        boolean result = false;
        try {
            boolean hasPermission = hasWritePermission(context);
            boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (hasPermission) {
                // Usable when mounted, or when the storage is not removable.
                if (isMounted || !isExternalStorageRemovable()) {
                    result = true;
                }
            }
        } catch (Throwable t) {
            log("CACHE_ERROR: Cannot test isExternalStorageAvailable");
        }

        return result;
    }

    private static boolean isExternalStorageRemovable() {
        try {
            return Environment.isExternalStorageRemovable();
        } catch (Throwable t) {
            log("CACHE_ERROR: Cannot test isExternalStorageRemovable");
        }

        // Treating storage as removable when the check fails means unmounted storage then counts
        // as unavailable.
        return true;
    }

    static void log(String message) {
        CrashReporter.log(message);
    }

}
