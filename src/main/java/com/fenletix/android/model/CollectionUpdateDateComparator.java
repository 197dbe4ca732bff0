/*
 * Sorts collections with the newest update first and undated ones ahead of all dated ones; for
 * example, dates 5, null and 9 sort as null, 9, 5.
 */
package com.fenletix.android.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class CollectionUpdateDateComparator implements Comparator<Collection>, Serializable {

    @Override
    public int compare(final Collection lhs, final Collection rhs) {
        final Date lhsUpdatedAt = lhs.getUpdatedAt();
        final Date rhsUpdatedAt = rhs.getUpdatedAt();

        if (lhsUpdatedAt == null && rhsUpdatedAt == null) {
            return 0;
        }

        // A null date counts as smaller, so undated collections come first.
        if (lhsUpdatedAt == null) {
            return -1;
        }

        if (rhsUpdatedAt == null) {
            return 1;
        }

        // Do not compare against lhs date - we want newer collection to appear as first
        return rhsUpdatedAt.compareTo(lhsUpdatedAt);
    }
}
