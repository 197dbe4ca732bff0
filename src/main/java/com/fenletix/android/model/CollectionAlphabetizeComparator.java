/*
 * Orders collections by name ignoring case, with unnamed ones last; for example "b", null, "A"
 * sorts to "A", "b", null.
 */
package com.fenletix.android.model;

import java.io.Serializable;
import java.util.Comparator;

public class CollectionAlphabetizeComparator implements Comparator<Collection>, Serializable {

    @Override
    public int compare(Collection lhs, Collection rhs) {
        final String lhsName = lhs.getName();
        final String rhsName = rhs.getName();

        if (lhsName == null && rhsName == null) {
            return 0;
        }

        if (lhsName == null) {
            return 1;
        }

        if (rhsName == null) {
            return -1;
        }

        // compareToIgnoreCase compares character by character, not by locale rules.
        return lhsName.compareToIgnoreCase(rhsName);
    }
}
