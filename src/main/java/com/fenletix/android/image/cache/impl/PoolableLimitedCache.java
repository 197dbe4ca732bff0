/*
 * Reference-counting cache that sends bitmaps nobody holds into a BitmapPool for reuse. Because
 * the hard cache keeps unreferenced entries, its bitmaps reach the pool when they are evicted or
 * removed, not on their last release. acquire hands out pooled bitmaps and records them in
 * rentedBitmaps, so release can return to the pool a bitmap the caches do not know.
 */
package com.fenletix.android.image.cache.impl;

import android.graphics.Bitmap;

import com.fenletix.android.image.cache.ReferenceCountingCacheImpl;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class PoolableLimitedCache extends ReferenceCountingCacheImpl<String> {

    protected BitmapPool pool = new BitmapPool();
    private Map<Bitmap, Object> rentedBitmaps = Collections.synchronizedMap(new WeakHashMap<Bitmap, Object>());

    public PoolableLimitedCache(int sizeLimit) {
        super(sizeLimit, false);
    }

    @Override
    public boolean release(Bitmap bitmap) {
        boolean result = super.release(bitmap);
        if (!result) {
            Object obj = rentedBitmaps.get(bitmap);
            if (obj != null) {
                pool.release(bitmap);
                rentedBitmaps.remove(bitmap);
                result = true;
            }
        } else {
            rentedBitmaps.remove(bitmap);
        }

        return result;
    }

    @Override
    public void clear() {
        pool.clear();
        rentedBitmaps.clear();
        super.clear();
    }

    public Bitmap acquire(int width, int height) {
        // May be null when no bitmap of that exact size is pooled.
        Bitmap bitmap = pool.acquire(width, height);
        rentedBitmaps.put(bitmap, Boolean.TRUE);
        return bitmap;
    }

    @Override
    public void onElementUnreferenced(Bitmap unusedBitmap) {
        rentedBitmaps.remove(unusedBitmap);
        pool.release(unusedBitmap);
    }
}
