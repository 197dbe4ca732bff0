/*
 * Keeps spare bitmaps grouped by exact width and height so they can be handed out again instead of
 * allocating new ones. release files a bitmap under its size key. acquire takes one from the
 * matching queue or returns null. Both maps are static, so every instance shares one pool, and all
 * access locks on pool.
 */
package com.fenletix.android.image.cache.impl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BitmapPool {

    private static final Set<Bitmap> poolSet = new HashSet<Bitmap>();
    private static final Map<Integer, Queue<Bitmap>> pool = new HashMap<Integer, Queue<Bitmap>>();

    public void release(Bitmap bitmap) {
        synchronized (pool) {
            // Recycled bitmaps and ones with a side of 1 pixel or less are ignored.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 1 & bitmap.getHeight() > 1) {
                Integer key = generateKey(bitmap.getWidth(), bitmap.getHeight());
                Queue<Bitmap> list = pool.get(key);

                if (list == null) {
                    list = new ConcurrentLinkedQueue<Bitmap>();
                    pool.put(key, list);
                }
                // poolSet stops the same bitmap from being queued twice when it is released more
                // than once.
                if (!poolSet.contains(bitmap)) {
                    list.add(bitmap);
                    poolSet.add(bitmap);
                }
            }
        }
    }

    public Bitmap acquire(int width, int height) {
        synchronized (pool) {
            Bitmap result = null;
            Integer key = generateKey(width, height);
            Queue<Bitmap> list = pool.get(key);

            if (list != null && !list.isEmpty()) {
                result = list.poll();
                poolSet.remove(result);
            }

            return result;
        }
    }

    public void clear() {
        synchronized (pool) {
            pool.clear();
            poolSet.clear();
        }
    }

    // Width in the upper 16 bits, height in the lower 16 bits
    public static Integer generateKey(final int width, final int height) {
        // For 100 by 50 this gives 100 * 65536 + 50 = 6553650.
        return (width << 16) + height;
    }
}
