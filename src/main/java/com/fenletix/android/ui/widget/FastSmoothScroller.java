/*
 * Scrolls a ListView to a row, jumping straight there with setSelection when the target is far and
 * animating with smoothScrollToPosition when it is near. The cut-off is twice the number of rows
 * now on screen. Both paths post the scroll to the list's message queue instead of scrolling
 * during the caller's own call.
 */
package com.fenletix.android.ui.widget;

import android.widget.ListView;

public class FastSmoothScroller {

    public static boolean run(final ListView list) {
        // Targets row 0, so this is a scroll to the top.
        return run(list, 0);
    }

    public static boolean run(final ListView list, final int pos ) {
        boolean rv = true;
        // The check is on the first visible row, not on pos: when row 0 is already the first
        // visible row, nothing is posted and false is returned.
        if (list.getFirstVisiblePosition() < 1) {
            rv = false;
        } else {
            // Counts rows on screen from the visible range; rows 10 to 17 give 7.
            final int numRowsInScreen = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
            final int enoughRowsHeight = numRowsInScreen * 2;
            // Example: first visible row 20 with 7 rows on screen gives a limit of 14, and 20 > 14
            // picks the direct jump.
            if (list.getFirstVisiblePosition() > enoughRowsHeight) {
                list.post(new Runnable() {
                    public void run() {
                        list.setSelection(pos);
                    }
                });
            } else {
                list.post(new Runnable() {
                    public void run() {
                        list.smoothScrollToPosition(pos);
                    }
                });
            }
        }
        return rv;
    }

    public static void runReverse(final ListView list, final int pos ) {
        // Distance is measured from the first visible row in either direction; first row 5, target
        // 40 and 6 rows on screen give 35 > 12, so it jumps.
        final int diff = Math.abs(pos - list.getFirstVisiblePosition());
        final int numRowsInScreen = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
        final int lastTwoPages = numRowsInScreen * 2;
        if (diff > lastTwoPages) {
            list.post(new Runnable() {
                public void run() {
                    list.setSelection(pos);
                }
            });
        } else {
            list.post(new Runnable() {
                public void run() {
                    list.smoothScrollToPosition(pos);
                }
            });
        }
    }


}
