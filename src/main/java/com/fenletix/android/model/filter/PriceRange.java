/*
 * Defines five price buckets, each with a lower bound, an upper bound and a checkbox view id. The
 * open-ended buckets use Integer.MIN_VALUE and Integer.MAX_VALUE as sentinel bounds, which callers
 * test to tell "below" and "and above" apart.
 */
package com.fenletix.android.model.filter;

import com.fenletix.android.R;

public enum PriceRange {

    /**
     * Constants are declared in ascending price order, so a sorted set of buckets yields the
     * cheapest first and the dearest last.
     */
    TYPE_UNDER_25(Integer.MIN_VALUE, 25, R.id.check_under25),
    TYPE_25_50(25, 50, R.id.check_25_50),
    TYPE_50_100(50, 100, R.id.check_50_100),
    TYPE_100_200(100, 200, R.id.check_100_200),
    TYPE_200(200, Integer.MAX_VALUE, R.id.check_200_and_above);

    private final int min;
    private final int max;
    private final int buttonId;

    PriceRange(int min, int max, int buttonId) {
        this.min = min;
        this.max = max;
        this.buttonId = buttonId;
    }

    public int getButtonId(){
      return buttonId;
    }

    public int getMax(){
        return max;
    }

    public int getMin(){
        return min;
    }

    /**
     * Scans every constant; an id that matches no bucket returns null.
     */
    public static PriceRange getByButtonId(int id) {
        for (PriceRange range : PriceRange.values()){
            if (range.getButtonId() == id){
                return range;
            }
        }
        return null;
    }
}
