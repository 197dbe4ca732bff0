/*
 * Null-safe emptiness test: a null collection counts as empty, so callers need no separate null
 * check.
 */
package com.fenletix.android.collection;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
