/*
 * RoboSpice policy allowing three retries, each 2000 ms apart, since multiplier 1 keeps delays
 * equal.
 */
package com.fenletix.android.request;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class ThreeRetryPolicy extends DefaultRetryPolicy {

    public ThreeRetryPolicy() {
        super(3, 2000L, 1f);
    }
}
