/*
 * Maps an item count to a row layout in which size is the number of rows and pattern[i] the number
 * of columns in row i.
 */
package com.fenletix.android.util;

/**
 * Represents the layout
 */
public class GridPattern {
    /**
     * Equals pattern.length once setType has run; before that pattern is null.
     */
    public int size;
    public int[] pattern;
    public int type;

    public void setType(int type) {
        // Only the first non-zero type is kept; later calls rebuild the same layout from it, so
        // one instance serves one count.
        if (this.type == 0) this.type = type;

        switch (this.type) {
            case 0:
                // no product
                size = 0;
                pattern = new int[0];
                break;
            // One and two items share a single row of two columns.
            case 1: // one product
            case 2: // two products
                size = 1;
                pattern = new int[1];
                pattern[0] = 2;
                break;
            case 3:
                size = 1;
                pattern = new int[1];
                pattern[0] = 3;
                break;
            case 4:
                size = 2;
                pattern = new int[2];
                pattern[0] = 2;
                pattern[1] = 2;
                break;
            case 5:
                size = 2;
                pattern = new int[2];
                pattern[0] = 3;
                pattern[1] = 2;
                break;
            case 6:
                size = 2;
                pattern = new int[2];
                pattern[0] = 3;
                pattern[1] = 3;
                break;
            case 7:
                size = 3;
                pattern = new int[3];
                pattern[0] = 2;
                pattern[1] = 3;
                pattern[2] = 2;
                break;
            case 8:
                size = 3;
                pattern = new int[3];
                pattern[0] = 3;
                pattern[1] = 2;
                pattern[2] = 3;
                break;
            // Counts above eight, and negative ones, get three rows of three, nine cells in all.
            default:
                size = 3;
                pattern = new int[3];
                pattern[0] = 3;
                pattern[1] = 3;
                pattern[2] = 3;
                break;
        }
    }
}
