/*
 * Callbacks from the caches: one for bitmaps no caller holds any more, one for bitmaps still held
 * when evicted from the hard cache.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

public interface CacheListener<T> {
    public void onElementUnreferenced(Bitmap bitmap);
    public void elementRemovedFromHardCache(BitmapRef<T> bitmapRef);
}
