/*
 * Hands out view ids, using View.generateViewId from API 17 on. Below that it uses a process-wide
 * counter advanced by compare-and-set, so concurrent callers get distinct values until it wraps.
 */
package com.fenletix.android.viewutil;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    private static int nextCompatId() {
        final AtomicInteger id = idCounter;
        for (; ; ) {
            final int result = id.get();
            int newValue = result + 1;
            // Counts from 1 up to 0xFFFFFF and wraps back to 1, so 0 is never returned.
            if (newValue > 0xFFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (id.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return nextCompatId();
        }

        return View.generateViewId();
    }
}
