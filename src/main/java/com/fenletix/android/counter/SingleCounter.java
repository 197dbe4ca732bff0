/*
 * Holds one int count that starts at zero and is overwritten by setCount.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class SingleCounter implements Marker {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
