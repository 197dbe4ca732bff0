/*
 * Plain mutable holder for three int counts, total, pending and loaded; each starts at zero, and
 * each setter stores its value as given with no range check, so a negative count is kept.
 */
package com.fenletix.android.counter;

import com.fenletix.android.marker.Marker;

public class Counters implements Marker {
    private int totalCount;
    private int pendingCount;
    private int loadedCount;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }
}
