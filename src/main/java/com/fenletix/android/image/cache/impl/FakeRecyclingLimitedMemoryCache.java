/*
 * Plain first-in-first-out memory cache from the image loader library, with no reference counting.
 * release always returns false and does nothing, so bitmaps are left to the library's own
 * eviction.
 */
package com.fenletix.android.image.cache.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.fenletix.android.image.cache.ReferenceCountingMemoryCache;

public class FakeRecyclingLimitedMemoryCache extends FIFOLimitedMemoryCache implements ReferenceCountingMemoryCache<String, Bitmap> {


    public FakeRecyclingLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }

    @Override
    public boolean release(Bitmap bitmap) {
        return false;
    }

}
