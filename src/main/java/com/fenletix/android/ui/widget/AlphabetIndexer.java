/*
 * Maps section letters to list positions and back, for a list of items whose values are sorted by
 * first letter. setItems takes the first characters of the item values, upper-cases them and sorts
 * them with the locale's collator at primary strength, so case and accent differences don't split
 * sections. getPositionForSection binary-searches the items for the first one that starts with a
 * letter. It starts the search from cached results and caches its answer per letter.
 * getSectionForPosition scans the letters one by one. setItems must run before either lookup.
 */
package com.fenletix.android.ui.widget;

import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Calculate alphabet positions quickly with caching
 */
public class AlphabetIndexer implements SectionIndexer {
    /**
     * The section letters, one character per section. sections holds the same characters as
     * one-character strings.
     */
    private CharSequence text;
    private String[] sections;
    private List<? extends SectionItem> items;
    private int length;
    private Collator collator;

    // Cache of first appearances of letters.
    private SparseIntArray positionCache;

    public AlphabetIndexer(final CharSequence sections) {
        setText(sections);

        // Get a Collator for the current locale for string comparisons.
        collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
    }

    private class CollatorComparator implements Comparator<String> {
        @Override
        public int compare(String object, String another) {
            // Only the first character is compared, so "Apple" against "A" counts as equal. An
            // empty string compares as a space.
            String firstLetter = object.length() == 0 ? " " : object.substring(0, 1);
            return collator.compare(firstLetter, another);
        }
    }

    /**
     * Compares the first letter of {@code left} (a space if it is empty) with {@code right}.
     */
    private int compareFirstLetter(String left, String right) {
        String firstLetter = left.length() == 0 ? " " : left.substring(0, 1);
        return collator.compare(firstLetter, right);
    }

    /**
     * Builds the sorted, upper-cased first letters of the item values.
     */
    private CharSequence buildSectionLetters(List<? extends SectionItem> items) {
        // The set drops duplicates, so "apple" and "Avocado" yield one "A". Null and empty values
        // add no letter.
        Set<String> availableSectionLetters = new HashSet<>();
        for (SectionItem item : items) {
            String value = item.getValue();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(value)) {
                String upperCaseLetter = Character.toString(value.charAt(0)).toUpperCase(Locale.getDefault());
                availableSectionLetters.add(upperCaseLetter);
            }
        }
        ArrayList<String> sortableArray = new ArrayList<>(availableSectionLetters);
        // Example: the values "banana", "apple" and "Avocado" give {"A", "B"}, which is joined to
        // "AB".
        Collections.sort(sortableArray, new CollatorComparator());
        return org.apache.commons.lang3.StringUtils.join(sortableArray, "");
    }

    private void setText(CharSequence text) {
        this.text = text;
        length = text.length();

        sections = new String[length];
        for (int i = 0; i < length; i++) {
            sections[i] = Character.toString(this.text.charAt(i));
        }
        // Each new text gets a fresh cache, because cached positions are keyed by letter and only
        // fit the item list they were computed for.
        positionCache = new SparseIntArray(length);
    }

    public void setItems(List<? extends SectionItem> items) {
        this.items = items;
        positionCache.clear();
        CharSequence sectionLetters = buildSectionLetters(items);
        setText(sectionLetters);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        SparseIntArray cache = this.positionCache;
        CharSequence text = this.text;
        int start = 0;
        if (text == null) {
            return 0;
        }
        // Section 0 always maps to position 0 without a search. Indexes past the end are clamped
        // to the last section.
        if (sectionIndex <= 0) {
            return 0;
        }
        if (sectionIndex >= length) {
            sectionIndex = length - 1;
        }

        int count = items.size();
        int end = count;
        char letter = text.charAt(sectionIndex);
        String targetLetter = Character.toString(letter);

        // The cache key is the letter's char code; for example, 'B' is 66.
        int key = letter;
        // A cached non-negative value is the result, a negative one bounds the search
        int cachedPos = cache.get(key, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != cachedPos) {
            if (cachedPos >= 0) {
                return cachedPos;
            }
            end = -cachedPos;
        }

        // Start the search at the cached position of the previous letter, if any
        if (sectionIndex > 0) {
            char prevLetter = text.charAt(sectionIndex - 1);
            int prevLetterPos = cache.get(prevLetter, Integer.MIN_VALUE);
            if (prevLetterPos != Integer.MIN_VALUE) {
                start = Math.abs(prevLetterPos);
            }
        }

        // Example: with the values "Apple", "Banana" and "Cherry" and the target "B", the search
        // covers [0,3). pos 1 matches but is not start, so end becomes 1. pos 0 sorts lower, so
        // start becomes 1 and the loop ends with 1.
        int pos = (start + end) / 2;
        while (pos < end) {
            String itemValue = items.get(pos).getValue();
            // A null value can't be compared, so the probe steps back one item. At index 0 the
            // search stops there.
            if (itemValue == null) {
                if (pos == 0) {
                    break;
                }
                --pos;
                continue;
            }
            int diff = compareFirstLetter(itemValue, targetLetter);
            if (diff != 0) {
                if (diff < 0) {
                    start = pos + 1;
                    // The target sorts after every item, so the result is the item count.
                    if (start >= count) {
                        /* Not found. */
                        pos = count;
                        break;
                    }
                } else {
                    end = pos;
                }
            } else {
                if (start == pos) {
                    /* Found the lower bound. */
                    break;
                }
                end = pos;
            }
            pos = (start + end) / 2;
        }

        // Update the cache
        cache.put(key, pos);
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A null value belongs to section 0, and so does a value whose first letter matches no
        // section. An out-of-range position throws from List.get.
        String itemValue = items.get(position).getValue();
        if (itemValue == null) {
            return 0;
        }

        for (int i = 0; i < length; i++) {
            String letter = Character.toString(text.charAt(i));
            if (compareFirstLetter(itemValue, letter) == 0) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Returns the array itself, which is rebuilt whenever the text changes.
        return sections;
    }

    public interface SectionItem {
        String getValue();
    }
}
