/*
 * Reference-counting cache that recycles a bitmap once no caller holds it; immediate dereferencing
 * makes the last release in the hard cache drop the entry. get treats a bitmap found already
 * recycled as a miss, reporting each such case and returning null.
 */
package com.fenletix.android.image.cache.impl;

import android.graphics.Bitmap;

import com.fenletix.android.exception.RecycledImageException;
import com.fenletix.android.image.cache.ReferenceCountingCacheImpl;
import com.fenletix.android.tracker.BugReporter;

public class RecyclingLimitedMemoryCache extends ReferenceCountingCacheImpl {

    public RecyclingLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit, true);
    }

    @Override
    public synchronized Bitmap get(Object key) {
        Bitmap bitmap = super.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
            BugReporter.notify(new RecycledImageException());
        }
        return bitmap;
    }

    @Override
    public void onElementUnreferenced(Bitmap bitmap) {
        bitmap.recycle();
    }
}
