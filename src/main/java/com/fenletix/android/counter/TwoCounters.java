/*
 * Adds two int counts, first and second, to what BaseCounters holds; both start at zero and each
 * setter overwrites its field with no validation.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class TwoCounters extends BaseCounters implements Marker {
    private int firstCount;
    private int secondCount;

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }
}
