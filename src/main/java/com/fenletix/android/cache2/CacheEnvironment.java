/*
 * Wraps the Android Context and the static storage helpers behind instance methods, so the
 * directory search asks one object for cache locations, external storage state and writability.
 * isWritable is the only method here that writes: it may create a marker file in the directory it
 * checks.
 */
package com.fenletix.android.cache2;

import android.annotation.SuppressLint;
import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

public class CacheEnvironment {
    private final Context context;

    CacheEnvironment(Context context) {
        this.context = context;
    }

    @SuppressLint("SdCardPath")
    public File getPackageCacheDir() {
        // Builds the path from the package name rather than asking the Context; the directory it
        // names may not exist, which validation then rejects.
        String path = "/data/data/" + context.getPackageName() + "/cache/";
        return new File(path);
    }

    public File resolveChild(File parent, String child) {
        return new File(parent, child);
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    public File[] getExternalCacheDirs() {
        return StorageUtils.queryExternalCacheDirs(context);
    }

    public boolean isExternalStorageAvailable() {
        return StorageUtils.isExternalStorageAvailable(context);
    }

    /**
     * True only when the directory reports canWrite and a .nomedia file already exists or can be
     * created and written; any exception gives false. An existing marker is left as is, so later
     * calls write nothing.
     */
    public boolean isWritable(File file) {
        boolean result = false;
        if (file != null) {
            File noMediaFile = null;
            try {
                if (file.canWrite()) {
                    noMediaFile = new File(file, ".nomedia");
                    if (!noMediaFile.exists()) {
                        noMediaFile.createNewFile();
                        FileOutputStream out = new FileOutputStream(noMediaFile);
                        try {
                            IOUtils.write(new char[] { '.' }, out, Charset.defaultCharset());
                        } finally {
                            out.close();
                        }
                    }

                    result = true;
                }
            } catch (Throwable ignored) {
                // On failure the marker file, if one was named, goes to FileUtils.deleteQuietly, and errors
                // there are swallowed too.
                if (noMediaFile != null) {
                    try {
                        FileUtils.deleteQuietly(noMediaFile);
                    } catch (Throwable e2) {
                    }
                }
            }
        }

        return result;
    }

}
