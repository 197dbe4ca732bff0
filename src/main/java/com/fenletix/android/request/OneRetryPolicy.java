/*
 * RoboSpice policy allowing one retry after 2000 ms; multiplier 1 keeps the delay fixed.
 */
package com.fenletix.android.request;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class OneRetryPolicy extends DefaultRetryPolicy {

    public OneRetryPolicy() {
        super(1, 2000L, 1f);
    }
}
