package com.fenletix.android.request;

import com.fenletix.android.retry.DefaultRetryPolicy;

public class ThreeRetryPolicy extends DefaultRetryPolicy {

    public ThreeRetryPolicy() {
        super(3, 2000L, 1f);
    }
}
