/*
 * Orders collections with a gifts collection first, then by name in natural String order, with
 * unnamed collections placed last.
 */
package com.fenletix.android.model;

import java.util.Comparator;

public class CollectionComparator implements Comparator<Collection> {

    public CollectionComparator() {

    }

    @Override
    public int compare(Collection c1, Collection c2) {
        // When both are gifts collections, the first argument is still ranked first.
        if (c1.isGiftsCollection()) return -1;
        if (c2.isGiftsCollection()) return 1;
        String n1 = c1.getName();
        String n2 = c2.getName();
        if (n1 == null && n2 == null) return 0;
        if (n1 == null) return 1;
        if (n2 == null) return -1;
        return n1.compareTo(n2);
    }
}
