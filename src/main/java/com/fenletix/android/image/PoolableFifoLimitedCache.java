/*
 * Extends the pooled bitmap cache so that a miss can trigger a background fill of empty bitmaps of
 * the requested size, which later acquires of that size can reuse. The first fill waits for a
 * product preview request and is sized from the cache limit; after it, misses of any type refill
 * ten bitmaps at a time. An atomic flag allows only one fill in flight; acquire sets it and the
 * fill task clears it when it ends.
 */
package com.fenletix.android.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.fenletix.android.image.cache.impl.BitmapPool;
import com.fenletix.android.image.cache.impl.PoolableLimitedCache;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.tracker.CrashReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Support sampling images into pool
 */
public class PoolableFifoLimitedCache extends PoolableLimitedCache {
    private final AtomicBoolean samplingLock = new AtomicBoolean(false);
    /**
     * Becomes true at the first product preview fill, after which misses of other types may also
     * trigger fills.
     */
    private boolean productImagesLoaded = false;

    private ExecutorManager executorManager;
    private SettingsManager settingsManager;

    public PoolableFifoLimitedCache(int sizeLimit, ExecutorManager executorManager, SettingsManager settingsManager) {
        super(sizeLimit);
        this.executorManager = executorManager;
        this.settingsManager = settingsManager;
    }

    /**
     * Returns whatever the parent pool has, or null on a miss; a fill triggered here never helps
     * this call. A fill needs the prefill setting, both sides over 50 and a free flag. The
     * downloader extra is cast to ImageOptionExtra on every call.
     */
    public Bitmap acquire(final int width, final int height, final ImageDecodingInfo imageDecodingInfo) {
        Bitmap result = super.acquire(width, height);
        ImageOptionExtra info = (ImageOptionExtra)imageDecodingInfo.getExtraForDownloader();

        if (result == null && settingsManager.getSettings().isPrefillBitmapBool()
                && width > 50 && height > 50
                && (productImagesLoaded || info.getImageSizeType() == ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW)
                && samplingLock.compareAndSet(false, true)) {

            // message id built from the bitmap size key and the option key
            final Integer msgId = (BitmapPool.generateKey(width, height) << 4) + info.getKey().hashCode();
            synchronized (this) {
                populate(width, height, imageDecodingInfo, info, msgId, info.getImageSizeType() == ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
            }
        }

        return result;
    }

    /**
     * Example for the first preview fill: with a size limit of 16,000,000, ratio 0.75 and a
     * 400x400 ARGB_8888 request, each bitmap counts as 640,000, so 12,000,000 / 640,000 = 18
     * bitmaps, capped by maxCount. Any other config is counted at two bytes per pixel.
     */
    private void populate(final int width, final int height, final ImageDecodingInfo imageDecodingInfo, final ImageOptionExtra info, final Integer msgId, boolean isProduct) {
        final Bitmap.Config config = imageDecodingInfo.getDecodingOptions().inPreferredConfig;
        int tmpCount = 10;
        if (isProduct && !productImagesLoaded) {
            productImagesLoaded = true;
            int size = width * height * (config == Bitmap.Config.ARGB_8888 ? 4 : 2);
            tmpCount = (int) (getSizeLimit() * info.getRatio() / size);
            if (tmpCount > info.getMaxCount()) {
                tmpCount = info.getMaxCount();
            }
        }
        final int count = tmpCount;

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Adding empty bitmaps ").append(count).append(" ").append(width).append("x").append(height).append(info.getKey()).append(" - ").append(msgId);
        String msg = stringBuilder.toString();
        CrashReporter.log(msg);
        // Off the calling thread, the task creates bitmaps and releases each into the pool. The
        // first Throwable, such as running out of memory, stops it, and its class name is logged
        // with the count actually added. The finally block clears the flag even then, so the next
        // miss can start another fill.
        executorManager.executeLowPriority(new Runnable() {
            @Override
            public void run() {
                try {
                    String error = "";
                    int i = 0;
                    try {
                        while (i < count) {
                            Bitmap tmpBitmap = Bitmap.createBitmap(width, height, config);
                            pool.release(tmpBitmap);
                            i++;
                        }
                    } catch (Throwable t) {
                        error = t.getClass().getSimpleName();
                    }
                    stringBuilder.append(" finished - ");
                    stringBuilder.append(i);
                    stringBuilder.append("added");
                    if (StringUtils.isNotBlank(error)) {
                        stringBuilder.append(" - !! ").append(error);
                    }
                    String msg = stringBuilder.toString();
                    CrashReporter.log(msg);
                } finally {
                    samplingLock.set(false);
                }
            }
        });
    }
}
