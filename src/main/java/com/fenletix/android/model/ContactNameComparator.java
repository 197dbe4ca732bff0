/*
 * Orders contacts by name using the default locale's Collator, with unnamed contacts last.
 */
package com.fenletix.android.model;

import com.fenletix.android.model.invite.Contact;

import java.text.Collator;
import java.util.Comparator;

public class ContactNameComparator implements Comparator<Contact> {

    /**
     * One Collator is created per comparator and reused for every comparison.
     */
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(final Contact lhs, final Contact rhs) {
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

        // Collator ordering follows locale rules rather than raw character values.
        return collator.compare(lhsName, rhsName);
    }
}
