/*
 * Retries a failed request up to three times, 2000 ms apart, without backoff.
 */
package com.fenletix.android.api;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class RetryPolicy extends DefaultRetryPolicy {

    public RetryPolicy() {
        super(3, 2000, 1 /*no backoff*/);
    }
}
