/*
 * Keeps bitmaps in strong references under a byte budget, evicting the oldest insertions first and
 * counting how many callers hold each bitmap. Entries are found by key through keyIndex and by
 * bitmap through bitmapIndex, while queue keeps insertion order; all three must change together.
 * When an entry leaves, the listener decides its fate: bitmaps nobody holds go to
 * onElementUnreferenced, and held ones evicted for space go to elementRemovedFromHardCache. Each
 * get must be matched by a release, or the count never falls to zero.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LimitedHardCache<T> {

    private final List<BitmapRef> queue;
    private final int sizeLimit;
    private final AtomicInteger cacheSize;
    private final Map<T, BitmapRef> keyIndex;
    private final Map<Bitmap, BitmapRef> bitmapIndex;
    private CacheListener listener;
    /**
     * When true, the last release drops the entry at once. When false, the entry stays until it is
     * evicted or removed.
     */
    private boolean dereferenceImmediate;

    public LimitedHardCache(int sizeLimit, CacheListener listener, boolean dereferenceImmediate) {
        this.keyIndex = new HashMap<T, BitmapRef>();
        this.bitmapIndex = new HashMap<Bitmap, BitmapRef>();
        this.queue = new LinkedList<BitmapRef>();
        this.sizeLimit = sizeLimit;
        this.cacheSize = new AtomicInteger();
        this.listener = listener;
        this.dereferenceImmediate = dereferenceImmediate;
    }


    public synchronized boolean put(T key, Bitmap value) {
        boolean putSuccessfully = false;
        int valueSize = getSize(value);
        // Only bitmaps strictly smaller than the limit are accepted. With a limit of 1000 bytes, a
        // 1000-byte bitmap is refused and put returns false.
        if (valueSize < sizeLimit) {
            // Dropping an older entry for the same key first keeps the three indexes in step and
            // keeps its bytes out of the total.
            remove(key);
            evictForSpace(valueSize);
            BitmapRef bitmapRef = new BitmapRef(key, value);
            // The new entry starts with a count of 1, so the putting caller counts as a holder
            // until it releases.
            bitmapRef.refCount.incrementAndGet();
            queue.add(bitmapRef);
            keyIndex.put(key, bitmapRef);
            bitmapIndex.put(value, bitmapRef);
            cacheSize.addAndGet(valueSize);
            putSuccessfully = true;
        }
        return putSuccessfully;
    }

    public synchronized Bitmap remove(T key) {
        Bitmap result = null;
        BitmapRef bitmapRef = keyIndex.get(key);

        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.bitmap;
            boolean removed = queue.remove(bitmapRef);
            keyIndex.remove(key);
            bitmapIndex.remove(bitmap);
            if (removed) {
                cacheSize.addAndGet(-getSize(bitmap));
            }
            // Passing false means a still-held entry removed by key just leaves, without being
            // handed to the soft cache.
            elementRemoved(bitmapRef, false);
            result = bitmap;
        }
        return result;
    }

    private void evictForSpace(int valueSize) {
        Bitmap removedValue;
        int curCacheSize = cacheSize.get();

        // removeNext does not touch cacheSize, so the freed bytes are subtracted here. The loop
        // stops early if the queue empties.
        while ((curCacheSize + valueSize) > sizeLimit) {
            removedValue = removeNext();
            if (null == removedValue) {
                break;
            }
            curCacheSize = cacheSize.addAndGet(-getSize(removedValue));
        }
    }

    private synchronized Bitmap removeNext() {
        Bitmap bitmap = null;

        if (queue.size() > 0) {
            BitmapRef<T> bitmapRef = queue.get(0);
            bitmap = bitmapRef.bitmap;
            T key = bitmapRef.key;
            keyIndex.remove(bitmapRef.key);
            queue.remove(bitmapRef);
            bitmapIndex.remove(bitmapRef.bitmap);
            elementRemoved(bitmapRef, true);
        }

        return bitmap;
    }

    private void elementRemoved(BitmapRef bitmapRef, boolean triggerRemovedEvent) {
        Bitmap bitmap = bitmapRef.bitmap;
        if (bitmapRef.refCount.get() < 1) {
            listener.onElementUnreferenced(bitmap);
        } else if (triggerRemovedEvent) {
            listener.elementRemovedFromHardCache(bitmapRef);
        }
    }


    public synchronized Bitmap get(T key) {
        Bitmap bitmap =null;
        BitmapRef<T> bitmapRef = keyIndex.get(key);

        if (bitmapRef != null) {
            bitmap = bitmapRef.bitmap;
            bitmapRef.refCount.incrementAndGet();
        }

        return bitmap;
    }

    public synchronized boolean release(Bitmap bitmap) {
        boolean result = false;
        BitmapRef<T> bitmapRef = bitmapIndex.get(bitmap);

        if (bitmapRef != null) {
            // The count still drops when dereferenceImmediate is false. The entry then stays with
            // a count of 0 until eviction or removal reports it as unreferenced.
            if (bitmapRef.refCount.decrementAndGet() < 1 && dereferenceImmediate) {
                queue.remove(bitmapRef);
                keyIndex.remove(bitmapRef.key);
                bitmapIndex.remove(bitmap);
                cacheSize.addAndGet(-getSize(bitmap));
                listener.onElementUnreferenced(bitmap);
            }
            result = true;
        }

        return result;
    }

    public synchronized void clear() {
        cacheSize.set(0);
        queue.clear();
        keyIndex.clear();
        bitmapIndex.clear();
    }

    public int getSize(Bitmap value) {
        // Bytes per row times rows: a bitmap 100 rows high with 400 bytes per row counts as 40000.
        return value != null ? value.getRowBytes() * value.getHeight() : 0;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public synchronized Set<T> keys() {
        // Returns a copy, so callers iterate it outside the lock.
        return new HashSet<>(keyIndex.keySet());
    }

    public int size() {
        return queue.size();
    }
}
