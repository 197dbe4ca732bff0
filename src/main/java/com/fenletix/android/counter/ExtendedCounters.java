/*
 * Adds four int counts, first through fourth, to whatever BaseCounters holds. Each starts at zero,
 * and each setter overwrites its field with no validation, so callers must keep the counts
 * consistent with each other.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class ExtendedCounters extends BaseCounters implements Marker {
    private int firstCount;
    private int secondCount;
    private int thirdCount;
    private int fourthCount;

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public int getThirdCount() {
        return thirdCount;
    }

    public int getFourthCount() {
        return fourthCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }

    public void setThirdCount(int thirdCount) {
        this.thirdCount = thirdCount;
    }

    public void setFourthCount(int fourthCount) {
        this.fourthCount = fourthCount;
    }
}
