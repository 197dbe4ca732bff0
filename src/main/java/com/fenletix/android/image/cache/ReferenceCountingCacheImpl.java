/*
 * Combines a byte-limited hard cache with a weak-reference soft cache behind the memory cache
 * interface, and acts as the listener for both. New bitmaps enter the hard cache only. When
 * eviction pushes out a bitmap someone still holds, it moves to the soft cache. Lookups, removals
 * and releases try the hard cache before the soft one. Subclasses decide in onElementUnreferenced
 * what happens to a bitmap no caller holds any more.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;

public abstract class ReferenceCountingCacheImpl<T> implements ReferenceCountingMemoryCache<T, Bitmap>, CacheListener<T> {

    private final LimitedHardCache<T> hardCache;
    private final SoftCache<T> softCache;

    public ReferenceCountingCacheImpl(int sizeLimit, boolean dereferenceImmediate) {
        // Passing this before softCache is assigned works because callbacks come only from later
        // put, remove and release calls.
        hardCache = new LimitedHardCache<T>(sizeLimit, this, dereferenceImmediate);
        softCache = new SoftCache<T>(this);
    }

    @Override
    public boolean put(T key, Bitmap value) {
        boolean result = hardCache.put(key, value);
        return result;
    }

    @Override
    public void remove(T key) {
        Bitmap removed = hardCache.remove(key);
        // A null from the hard cache means the key was not there, so the soft cache is tried.
        if (removed == null) {
            softCache.remove(key);
        }
    }

    @Override
    public Bitmap get(T key) {
        Bitmap bitmap = hardCache.get(key);
        if (bitmap == null) {
            bitmap = softCache.get(key);
        }
        return bitmap;
    }

    @Override
    public synchronized boolean release(Bitmap bitmap) {
        boolean released = false;
        if (bitmap != null) {
            released = hardCache.release(bitmap);
            if (!released) {
                released = softCache.release(bitmap);
            }
        }
        return released;
    }

    @Override
    public void elementRemovedFromHardCache(BitmapRef<T> bitmapRef) {
        if (bitmapRef != null) {
            softCache.put(bitmapRef);
        }
    }

    @Override
    public abstract void onElementUnreferenced(Bitmap unusedBitmap);

    @Override
    public synchronized void clear() {
        hardCache.clear();
        softCache.clear();
    }

    @Override
    public synchronized Collection<T> keys() {
        HashSet<T> result = new HashSet<T>();
        result.addAll(hardCache.keys());
        result.addAll(softCache.keys());
        return result;
    }

    public int getSize(Bitmap value) {
        return hardCache.getSize(value);
    }

    public int getSizeLimit() {
        return hardCache.getSizeLimit();
    }

    private String getSizeLog() {
        return " h" + hardCache.size() + " - s" + softCache.size();
    }
}
