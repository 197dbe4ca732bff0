/*
 * Adds one int count, starting at zero, to the first and second counts inherited from
 * PairCounters.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class ExtraCounter extends PairCounters implements Marker {
    private int extraCount;

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }
}
