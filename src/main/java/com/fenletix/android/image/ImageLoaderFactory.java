/*
 * Builds and initialises the shared Universal Image Loader instance, choosing the memory cache,
 * decoder and disk cache to suit the device. configureImageLoader first resolves an on-disk cache
 * directory, which may be null, and then sets thread counts and default options from DeviceConfig.
 * On Honeycomb and later, a single PoolableFifoLimitedCache serves as both the memory cache and
 * the decoder's bitmap pool. Older devices get a non-pooling cache and a decoder without a pool.
 * The injected fields must be set before use: the pooled cache takes executorManager, and the
 * clean-up task writes to systemPreferences when it finishes.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.cache.disc.impl.AsyncTotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.pool.ByteArrayPool;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenletix.android.Utils;
import com.fenletix.android.config.DeviceConfig;
import com.fenletix.android.image.cache.impl.FakeRecyclingLimitedMemoryCache;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.tracker.CrashReporter;

import java.io.File;
import java.io.FilenameFilter;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

public class ImageLoaderFactory {

    private static final String CACHE_SUFFIX = "fenletix_image_cache_v";

    private static final String DEFAULT_CACHE_NAME = "fenletix_image_cache";
    /**
     * Updated by clearOlderCacheDirectoriesAsync once its background work completes.
     */
    @Inject
    SystemPreferences systemPreferences;
    /**
     * Passed to PoolableFifoLimitedCache on Honeycomb and later. Both fields are filled by the
     * injection adapter, not by a constructor.
     */
    @Inject
    ExecutorManager executorManager;

    public ImageLoader configureImageLoader(Context applicationContext, DeviceConfig deviceConfig, SettingsManager settingsManager, boolean isDebug) {
        File cacheDir = getDiskCacheDirectory(applicationContext);
        CrashReporter.log("Image loader cachedir " + (cacheDir == null ? " null" : cacheDir.getPath()));

        // getInstance returns the process-wide loader, so this call configures the same instance
        // that every other caller receives.
        ImageLoader imageLoader = ImageLoader.getInstance();

        // NORM_PRIORITY is 5, so image threads run at priority 4, one step below normal threads.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(applicationContext)
                .threadPoolSize(deviceConfig.deviceType.imageThreadPoolSize)
                .defaultDisplayImageOptions(deviceConfig.defaultImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 1);

        MemoryCacheAware<String, Bitmap> memoryCache;
        ImageDecoder imageDecoder;
        if (Utils.isOlderThanHoneycomb()) {
            builder.preloadEnabled(false);
            memoryCache = new FakeRecyclingLimitedMemoryCache(deviceConfig.imageMemoryCacheSize);
            imageDecoder = new ImageDecoder(null);
        } else {
            builder.preloadEnabled(true)
                    .threadPoolSizeForPreload(3)
                    .threadPoolSizeForPreload(1);
            // Sets the static cap of the byte array pool that ImageDecoder borrows its temp decode
            // buffers from, so it affects every user of that pool.
            ByteArrayPool.MAX_SIZE = 160;
            memoryCache = new PoolableFifoLimitedCache(deviceConfig.imageMemoryCacheSize,
                    executorManager, settingsManager);
            // Passing the same object to the decoder lets decodes draw reusable bitmaps from the
            // memory cache itself.
            imageDecoder = new ImageDecoder((PoolableFifoLimitedCache) memoryCache);
        }

        builder = builder.memoryCache(memoryCache).imageDecoder(imageDecoder);

        // With no usable directory, discCache is never set and the library's default disk cache
        // stays in place. The limit set here is 200 * 1024 * 1024 = 209,715,200 bytes.
        if (cacheDir != null) {
            CrashReporter.log("Image loader Using AsyncTotalSizeLimitedDiscCache");
            builder.discCache(new AsyncTotalSizeLimitedDiscCache(cacheDir, 200 * 1024 * 1024));//200mb disc cache
        } else {
            CrashReporter.log("Image loader Using default disk cache");
        }
        L.disableLogging();

        imageLoader.init(builder.build());

        return imageLoader;
    }

    /**
     * Removes stale entries next to the current cache directory on a background thread. Plain
     * files in the parent folder are deleted outright, while subfolders are deleted only when the
     * filter accepts their name. Any error is sent to the bug reporter and swallowed.
     * onPostExecute therefore still runs and sets the preference, even when nothing was deleted or
     * cacheDir was null.
     */
    private void clearOlderCacheDirectoriesAsync(final Context applicationContext, final File cacheDir) {
        CrashReporter.log("Clearing old cache directory");
        AsyncTask<String, Object, Object> clearOldCaches = new AsyncTask<String, Object, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                try {
                    if (cacheDir != null) {
                        File cacheFolder = cacheDir.getParentFile();
                        if (cacheFolder.isDirectory()) {
                            FilenameFilter filenameFilter = getFilenameFilterForOldCacheDirectories(applicationContext);

                            for (File cachedFileOrIndividualCacheFolder : cacheFolder.listFiles()) {
                                if (cachedFileOrIndividualCacheFolder.isDirectory()) {
                                    if (filenameFilter.accept(cachedFileOrIndividualCacheFolder.getParentFile(),
                                            cachedFileOrIndividualCacheFolder.getName())) {
                                        FileUtils.deleteDirectory(cachedFileOrIndividualCacheFolder);
                                    }
                                } else {
                                    cachedFileOrIndividualCacheFolder.delete();
                                }
                            }
                            CrashReporter.log("Cleared old cache directory");
                        }
                    }
                } catch (Throwable e) {
                    BugReporter.notify(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                systemPreferences.setClearedImageCacheForThisVersion();
            }
        };
        // AsyncTask runs doInBackground off the main thread and then onPostExecute back on the
        // main thread.
        clearOldCaches.execute("");
    }

    private FilenameFilter getFilenameFilterForOldCacheDirectories(final Context applicationContext) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // A subfolder is accepted for deletion when the current cache name does not end
                // with its name. With the name fenletix_image_cache, a folder called
                // fenletix_image_cache_v2 is deleted, while fenletix_image_cache itself is kept.
                return !getCacheSuffixForCurrentVersion(applicationContext).endsWith(filename);
            }
        };
    }

    /**
     * @return the directory for storing image caches, or null if it cannot be used
     */
    private File getDiskCacheDirectory(Context appContext) {
        // StorageUtils picks the app's cache root, and the image cache is the subfolder named by
        // getCacheSuffixForCurrentVersion.
        File rootCacheDirectory = StorageUtils.getCacheDirectory(appContext);
        File imageCacheDir = new File(rootCacheDirectory, getCacheSuffixForCurrentVersion(appContext));

        boolean dirValid = false;
        // An existing path counts only if it is a directory. A plain file with that name makes the
        // cache unusable; the file is not removed.
        if (imageCacheDir.exists()) {
            if (imageCacheDir.isDirectory()) {
                dirValid = true;
            } else {
                CrashReporter.log("ImageCacheDir is INVALID: file exists, but is not a directory");
            }
        } else {
            boolean createdDir = imageCacheDir.mkdirs();
            if (createdDir && imageCacheDir.isDirectory()) {
                // A newly created directory must also accept a file write before it is used.
                boolean createdEmptyFile = createEmptyFile(imageCacheDir);
                if (createdEmptyFile) {
                    dirValid = true;
                } else {
                    CrashReporter.log("ImageCacheDir is INVALID: couldnt create temp file");
                }
            } else {
                CrashReporter.log("ImageCacheDir is INVALID: couldnt create directory");
            }
        }

        if (dirValid) {
            CrashReporter.log("ImageCacheDir is valid: " + imageCacheDir.getPath());
        } else {
            CrashReporter.log("ImageCacheDir is invalid");
            // Returning null makes configureImageLoader fall back to the library's default disk
            // cache.
            imageCacheDir = null;
        }

        return imageCacheDir;
    }

    private boolean createEmptyFile(File imageCacheDir) {
        try {
            // .nomedia is the Android marker that keeps the media scanner out of this folder, and
            // writing it also checks that the directory is writable. Any exception, or an empty
            // listing afterwards, returns false.
            FileUtils.writeStringToFile(new File(imageCacheDir, ".nomedia"), "emptyfile");
            File[] files = imageCacheDir.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        } catch (Throwable e) {
            // intentionally left blank
        }
        return false;
    }

    private String getCacheSuffixForCurrentVersion(Context appContext) {
        // Ignores the context and always returns the fixed cache name, so the cache directory has
        // the same name on every run.
        return DEFAULT_CACHE_NAME;
    }
}
