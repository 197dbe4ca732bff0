/*
 * Maps an item count to a grid shape: rowCount rows, with columnCount[r] cells in row r. Counts up
 * to 8 have fixed layouts and anything else gets a 3x3 grid; callers read both public fields after
 * calling calculateRowColumCount.
 */
package com.fenletix.android.util;

public class CollageRule {
    public int childCount;
    public int rowCount, columnCount[];

    public void calculateRowColumCount(int viewChildCount) {
        // The argument is used only while childCount is still 0, so the first nonzero count sticks
        // for every later call on the same instance.
        if (childCount == 0) {
            childCount = viewChildCount;
        }

        switch (childCount) {
        case 0:
            rowCount = 0;
            columnCount = new int[rowCount];
            break;
        // A single item still gets one row of two cells.
        case 1:
        case 2:
            rowCount = 1;
            columnCount = new int[rowCount];
            columnCount[0] = 2;
            break;

        case 3:
            rowCount = 1;
            columnCount = new int[rowCount];
            columnCount[0] = 3;
            break;

        case 4:
            rowCount = 2;
            columnCount = new int[rowCount];
            columnCount[0] = 2;
            columnCount[1] = 2;
            break;

        case 5:
            rowCount = 2;
            columnCount = new int[rowCount];
            columnCount[0] = 3;
            columnCount[1] = 2;
            break;

        case 6:
            rowCount = 2;
            columnCount = new int[rowCount];
            columnCount[0] = 3;
            columnCount[1] = 3;
            break;

        case 7:
            rowCount = 3;
            columnCount = new int[rowCount];
            columnCount[0] = 2;
            columnCount[1] = 3;
            columnCount[2] = 2;
            break;

        case 8:
            rowCount = 3;
            columnCount = new int[rowCount];
            columnCount[0] = 3;
            columnCount[1] = 2;
            columnCount[2] = 3;
            break;

        // Covers 9 or more, and negative counts, with 9 cells; items beyond the ninth get no cell.
        default:
            rowCount = 3;
            columnCount = new int[rowCount];
            columnCount[0] = 3;
            columnCount[1] = 3;
            columnCount[2] = 3;
            break;
        }

    }

}
