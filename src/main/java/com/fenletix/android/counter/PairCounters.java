/*
 * Mutable pair of int counts, first and second, both zero until set; each setter replaces its
 * value with no checks, and ExtraCounter extends this class to add a third count.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class PairCounters implements Marker {
    private int firstCount;
    private int secondCount;

    public int getSecondCount() {
        return secondCount;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }
}
