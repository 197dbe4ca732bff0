/*
 * Geometry for a strip of indicator items held in an a_2: item coordinates, hit-testing of a touch
 * point, and which position and fraction to draw while a page scrolls. Orientation comes from f()
 * compared with b.HORIZONTAL. Along the strip getSelectedOffset adds up item pitches, and across
 * it the coordinate is getItemSize plus i() or k(). findIndexAt swaps x and y for other
 * orientations, so findTouchedIndex only scans along x.
 */
package com.fenletix.android.viewutil;

import android.util.Pair;

import com.rd.draw.data.a_2;
import com.rd.draw.data.b;
import com.fenletix.android.reveal.AnimationType;

public class IndicatorMath {

    public static int getCoordinate(a_2 indicator, int position) {
        if (indicator == null) return 0;

        int coordinate;
        if (indicator.f() == b.HORIZONTAL) {
            coordinate = getHorizontalCoordinate(indicator, position);
        } else {
            coordinate = getVerticalCoordinate(indicator, position);
        }

        return coordinate;
    }

    /**
     * Scans adjoining segments from 0, where the first is stroke/2 + 2*radius + padding/2 wide and
     * the rest use full padding. With radius 6, stroke 2 and padding 8 they are [0,17] and
     * [17,38], so x 20 hits index 1. Bounds are inclusive, so x 17 goes to index 0, and -1 means
     * no match.
     */
    private static int findTouchedIndex(a_2 indicator, float x, float y) {
        int count = indicator.c();
        int radius = indicator.l();
        int stroke = indicator.r();
        int padding = indicator.g();

        int maxLength = indicator.f() == b.HORIZONTAL ? indicator
            .d() : indicator.u();
        int coordinate = 0;

        for (int i = 0; i < count; i++) {
            int gap = 0;
            if (i > 0) {
                gap = padding;
            } else {
                gap = padding / 2;
            }

            int start = coordinate;
            int end = start + stroke / 2 + radius * 2 + gap;

            boolean xInBounds = x >= start && x <= end;
            boolean yInBounds = y >= 0 && y <= maxLength;

            if (xInBounds && yInBounds) {
                return i;
            } else {
                coordinate = end;
            }
        }

        return -1;
    }

    private static int getSelectedOffset(a_2 indicator, int index) {
        int count = indicator.c();
        int radius = indicator.l();
        int stroke = indicator.r();
        int padding = indicator.g();
        int offset = 0;

        // Adds half an item before checking and the rest of the pitch after: radius 6, stroke 2
        // and padding 8 give 7, 29, 51 for indexes 0, 1, 2.
        for (int i = 0; i < count; i++) {
            offset += radius + stroke / 2;
            if (index == i) {
                return offset;
            }

            offset += radius + padding + stroke / 2;
        }

        // Reached only when index is outside 0..count-1; the DROP type then adds one more
        // diameter.
        AnimationType type = indicator.b();
        if (type == AnimationType.DROP) {
            offset += radius * 2;
        }

        return offset;
    }

    public static int findIndexAt(a_2 indicator, float x, float y) {
        if (indicator == null) return -1;

        if (indicator.f() != b.HORIZONTAL) {
            float temp = x;
            x = y;
            y = temp;
        }

        return findTouchedIndex(indicator, x, y);
    }

    public static Pair<Integer, Float> getPageSelection(a_2 indicator, int position, float offset,
                                     boolean isRightToLeft) {
        int count = indicator.c();
        int selectedIndex = indicator.p();

        if (isRightToLeft) {
            // Mirrors right-to-left positions: with count 5, position 1 becomes 3.
            position = count - position - 1;
        }

        // Clamp position to the valid range
        if (position < 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }

        // Set new selection if not yet set
        boolean isRightSideChange = position > selectedIndex;
        // Left-to-right, the selection moves when position is above it or at least two below it.
        // Right-to-left, the two tests cover every position, so selectedIndex always becomes
        // position and is passed to Q.
        boolean isLeftSideChange = (isRightToLeft) ? position - 1 < selectedIndex :
            position + 1 < selectedIndex;

        if (isRightSideChange || isLeftSideChange) {
            selectedIndex = position;
            indicator.Q(selectedIndex);
        }

        // Left-to-right with count 5 and selected 2: position 2 at offset 0.3 gives (3, 0.3);
        // position 1 at offset 0.7 keeps the selection and gives (1, 0.3).
        boolean isSlideToNext = selectedIndex == position && offset != 0;
        position = isSlideToNext
            ? isRightToLeft ? position - 1 : position + 1
            : position;

        // Reverse fraction if needed
        float fraction = isSlideToNext ? offset : 1 - offset;
        fraction = (fraction > 1) ? 1 : ((fraction < 0) ? 0 : fraction);
        return new Pair<Integer, Float>(position, fraction);
    }

    private static int getItemSize(a_2 indicator) {
        int radius = indicator.l();
        AnimationType type = indicator.b();

        int size = radius;
        if (type == AnimationType.DROP) {
            size = radius * 3;
        }

        return size;
    }

    public static int getHorizontalCoordinate(a_2 indicator, int position) {
        if (indicator == null) return 0;

        b orientation = indicator.f();

        int x = 0;
        if (orientation == b.HORIZONTAL) {
            x = getSelectedOffset(indicator, position);
            x = x + indicator.i();
        } else {
            x = getItemSize(indicator) + indicator.i();
        }

        return x;
    }

    public static int getVerticalCoordinate(a_2 indicator, int position) {
        if (indicator == null) return 0;

        b orientation = indicator.f();

        int y = 0;
        if (orientation == b.HORIZONTAL) {
            y = getItemSize(indicator) + indicator.k();
        } else {
            y = getSelectedOffset(indicator, position);
            y = y + indicator.k();
        }

        return y;
    }
}
