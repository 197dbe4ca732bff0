/*
 * Holds bitmaps evicted from the hard cache while callers still use them, without keeping them
 * alive. Both indexes reference the bitmap only weakly, so once no caller holds it the garbage
 * collector can drop the entry. Reference counts carry over from the hard cache in the moved
 * BitmapRef, and get and release keep adjusting them. The listener is told when a count falls
 * below 1.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SoftCache<T> {

    private Map<Bitmap, BitmapRef> bitmapIndex;
    private Map<T, Reference<Bitmap>> keyIndex;
    private CacheListener listener;

    public SoftCache(CacheListener listener) {
        bitmapIndex = new WeakHashMap<Bitmap, BitmapRef>();
        keyIndex = new HashMap<>();
        this.listener = listener;
    }

    public synchronized boolean put(BitmapRef<T> bitmapRef) {
        Bitmap bitmap = bitmapRef.bitmap;
        // Clearing the entry's own field leaves the WeakHashMap key and the WeakReference as the
        // only links kept here, so this cache adds no strong reference.
        bitmapRef.bitmap = null;
        bitmapIndex.put(bitmap, bitmapRef);
        keyIndex.put(bitmapRef.key, new WeakReference<Bitmap>(bitmap));
        return true;
    }

    public synchronized Bitmap remove(T key) {
        Bitmap result = null;
        Reference<Bitmap> ref = keyIndex.get(key);

        if (ref != null) {
            Bitmap bitmap = ref.get();
            keyIndex.remove(key);
            // The listener hears only about bitmaps still reachable and no longer held.
            if (bitmap != null) {
                BitmapRef bitmapRef = bitmapIndex.remove(bitmap);
                if (bitmapRef != null && bitmapRef.refCount.get() < 1) {
                    listener.onElementUnreferenced(bitmap);
                }
            }
            result = bitmap;
        }

        return result;
    }

    public synchronized Bitmap get(T key) {
        Bitmap bitmap = null;
        Reference<Bitmap> ref = keyIndex.get(key);

        if (ref != null) {
            // A null here means the bitmap was already collected, so the lookup misses even though
            // the key remains in keyIndex.
            bitmap = ref.get();
            if (bitmap != null) {
                BitmapRef bitmapRef = bitmapIndex.get(bitmap);
                if (bitmapRef != null) {
                    bitmapRef.refCount.incrementAndGet();
                }
            }
        }

        return bitmap;
    }

    public synchronized boolean release(Bitmap bitmap) {
        boolean result = false;
        BitmapRef<T> bitmapRef = bitmapIndex.get(bitmap);

        if (bitmapRef != null) {
            bitmapRef.refCount.decrementAndGet();
            T key = bitmapRef.key;

            // Unlike the hard cache, an entry here always leaves on its last release.
            if (bitmapRef.refCount.get() < 1) {
                bitmapIndex.remove(bitmap);
                keyIndex.remove(bitmapRef.key);
                listener.onElementUnreferenced(bitmap);
            }
            result = true;
        }

        return result;
    }

    public synchronized void clear() {
        keyIndex.clear();
        bitmapIndex.clear();
    }

    public synchronized Set<T> keys() {
        return new HashSet<>(keyIndex.keySet());
    }

    public int size() {
        // Counts entries in the weak map, which shrinks as bitmaps are collected.
        return bitmapIndex.size();
    }
}
