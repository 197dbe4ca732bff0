/*
 * Three presets of image-loading settings, one per memory tier, picked from a memory class by
 * selectDeviceClassType. Each constant fixes the cache share of the heap, the decoding flags, the
 * loader thread count, and the bitmap format and scaling for default, thumbnail and full-size
 * images.
 */
package com.fenletix.android.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image decoding settings by device memory class, the same three tiers as device.MemoryTier:
 * under 32 MB low, over 48 MB high, medium between. Lower tiers decode smaller and cheaper bitmaps.
 */
public enum DeviceClassType {
    /**
     * RGB_565 at every size (2 bytes per pixel against 4 for ARGB_8888), downsampled only by
     * powers of 2, a tenth of the heap for the cache and 2 threads.
     */
    LOW(10, true, true, 2, Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2,
            Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2,
            Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_POWER_OF_2),
    /**
     * Full-size images keep ARGB_8888 and alpha here; IN_SAMPLE_INT allows any whole sample
     * factor, not just powers of 2.
     */
    MEDIUM(10, true, true, 3, Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_INT,
            Bitmap.Config.RGB_565, ImageScaleType.IN_SAMPLE_INT,
            Bitmap.Config.ARGB_8888, ImageScaleType.IN_SAMPLE_INT),
    /**
     * Exact scaling and no purgeable or reused bitmaps; with a 64 MB heap the cache gets 64 / 8 =
     * 8 MB.
     */
    HIGH(8, false, false, 4, Bitmap.Config.ARGB_8888, ImageScaleType.EXACTLY,
            Bitmap.Config.ARGB_8888, ImageScaleType.EXACTLY,
            Bitmap.Config.ARGB_8888, ImageScaleType.EXACTLY);

    /**
     * The image memory cache gets the heap size divided by this.
     */
    public final int heapSizeRatioForImageCache;
    public final boolean inPurgeable;
    public final boolean reuseBitmap;
    public final int imageThreadPoolSize;
    public final Bitmap.Config defaultBitmapConfig;
    public final ImageScaleType defaultScaleType;
    public final Bitmap.Config thumbBitmapConfig;
    public final ImageScaleType thumbScaleType;
    public final Bitmap.Config fullBitmapConfig;
    public final ImageScaleType fullScaleType;

    DeviceClassType(int heapSizeRatioForImageCache, boolean inPurgeable, boolean reuseBitmap,
                    int imageThreadPoolSize, Bitmap.Config defaultBitmapConfig, ImageScaleType defaultScaleType,
                    Bitmap.Config thumbBitmapConfig, ImageScaleType thumbScaleType,
                    Bitmap.Config fullBitmapConfig, ImageScaleType fullScaleType) {
        this.heapSizeRatioForImageCache = heapSizeRatioForImageCache;
        this.inPurgeable = inPurgeable;
        this.reuseBitmap = reuseBitmap;
        this.imageThreadPoolSize = imageThreadPoolSize;
        this.defaultBitmapConfig = defaultBitmapConfig;
        this.defaultScaleType = defaultScaleType;
        this.thumbBitmapConfig = thumbBitmapConfig;
        this.thumbScaleType = thumbScaleType;
        this.fullBitmapConfig = fullBitmapConfig;
        this.fullScaleType = fullScaleType;
    }

    /**
     * Both bounds are inclusive for MEDIUM: 24 gives LOW, 32 and 48 give MEDIUM, 64 gives HIGH.
     */
    public static DeviceClassType selectDeviceClassType(int memoryClass) {
        if (memoryClass < 32) {
            return LOW;
        } else if (memoryClass > 48) {
            return HIGH;
        }
        return MEDIUM;
    }
}
