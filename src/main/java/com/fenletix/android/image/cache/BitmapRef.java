/*
 * Pairs a cached bitmap with its key and a thread-safe count of the callers holding it; the caches
 * read and change these fields directly.
 */
package com.fenletix.android.image.cache;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class BitmapRef<T> {

    AtomicInteger refCount = new AtomicInteger(0);
    Bitmap bitmap;
    T key;

    public BitmapRef(T key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

}
