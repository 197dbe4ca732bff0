/*
 * Extends the image loader's memory cache contract with release, which hands back a bitmap
 * obtained from get.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

public interface ReferenceCountingMemoryCache<K, V> extends MemoryCacheAware<K, V> {
    public static final String TAG = "FenletixImageCache";
    public boolean release(Bitmap bitmap);
}
