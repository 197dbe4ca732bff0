/*
 * Picks a usable cache directory by trying candidates in a fixed order: external cache dirs (only
 * when external storage is reported available), then the app cache dir, then a fixed package path.
 * The first candidate that is an existing, writable directory wins. Every environment query and
 * the writability test go through the injected CacheEnvironment. createImageCacheDir takes the
 * root that findCacheDir returned, and a null root gives null.
 */
package com.fenletix.android.cache2;

import java.io.File;

public class CacheDirResolver {
    private final CacheEnvironment provider;

    public CacheDirResolver(CacheEnvironment provider) {
        this.provider = provider;
    }

    /**
     * Returns the file only if it is non-null, a directory, and passes the provider's writability
     * check, which may create a marker file inside it; otherwise logs why and returns null.
     */
    private File validateDir(File file) {
        if (file == null) return null;
        if (!file.isDirectory()) {
            StorageUtils.log(String.format("CACHE_ERROR: Cache directory is not a directory %s", file.getPath()));
            return null;
        }

        if (!provider.isWritable(file)) {
            StorageUtils.log(String.format("ERROR: Cache directory is a directory but we cannot write %s", file.getPath()));
            return null;
        }

        return file;
    }

    File findCacheDir() {
        File result = null;
        if (provider.isExternalStorageAvailable()) {
            result = validateDir(findExternalCacheDir());
        }

        if (result == null) {
            StorageUtils.log("CACHE_ERROR: External cache is null, trying cache dir");
            result = validateDir(provider.getCacheDir());
        }

        if (result == null) {
            StorageUtils.log("CACHE_ERROR: External cache and default cache dir is null, trying custom dir");
            result = validateDir(provider.getPackageCacheDir());
        }

        if (result != null) {
            StorageUtils.log(String.format("CACHE_INFO: Cache directory discover successful %s", result.getPath()));
        } else {
            StorageUtils.log("CACHE_ERROR: Cannot find any cache directory, sorry");
        }

        return result;
    }

    /**
     * Returns the first array entry that validates. A null array, an empty array or every entry
     * failing all give null; null entries reach validateDir, which rejects them.
     */
    File findExternalCacheDir() {
        File[] files = provider.getExternalCacheDirs();
        File result = null;
        if (files == null) {
            StorageUtils.log("CACHE_ERROR: getExternalCacheDirs returned null");
            return null;
        } else {
            StorageUtils.log(String.format("CACHE_INFO: getExternalCacheDirs returned %s files", files.length));
        }

        for (File file : files) {
            result = validateDir(file);
            if (result != null) {
                StorageUtils.log(String.format("CACHE_SUCCESS: External dir found %s", file.getPath()));
                break;
            }
        }

        return result;
    }

    File createImageCacheDir(File root_cache) {
        if (root_cache == null) {
            StorageUtils.log("CACHE_ERROR: Root cache directory is INVALID: root is null");
            return null;
        }

        File dir = provider.resolveChild(root_cache, "image_cache");

        // If the subdirectory is missing and cannot be created, the root itself is used, so images
        // may share the root cache; the chosen directory must still pass validateDir.
        if (!dir.exists() && !dir.mkdirs()) {
            StorageUtils.log(String.format("CACHE_ERROR: mkdirs failed for %s - fallback to %s", dir.getPath(), root_cache.getPath()));
            dir = root_cache;
        }

        File result = validateDir(dir);

        if (result != null) {
            StorageUtils.log(String.format("CACHE_SUCCESS: Image cache directory create success %s", result.getPath()));
        } else {
            StorageUtils.log("CACHE_ERROR: Cannot find Image cache directory, sorry");
        }

        return result;
    }
}
