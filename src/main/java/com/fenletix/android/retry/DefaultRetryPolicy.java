package com.fenletix.android.retry;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class DefaultRetryPolicy implements RetryPolicy {
    private int retryCount = 3;
    private long timeoutMs = 2500;
    private float backoffMultiplier = 1.0f;

    /**
     * Construct a new default retry policy for request.
     */
    public DefaultRetryPolicy() {
        this(3, 2500, 1.0f);
    }

    /**
     * Construct a new retry policy for spice request.
     */
    public DefaultRetryPolicy(int retryCount, long timeout, float backoffMultiplier) {
        this.retryCount = retryCount;
        this.timeoutMs = timeout;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Decrease retry count and scale the timeout by the backoff multiplier.
     */
    @Override
    public void retry(SpiceException exception) {
        // The exception is not inspected. Every call lowers the count by one and scales the
        // timeout the same way.
        retryCount -= 1;
        // The float product is cast back to long, so fractions are dropped: 2500 * 1.5f gives
        // 3750, and 1.0f keeps 2500 on every retry.
        timeoutMs *= backoffMultiplier;

    }

    @Override
    public long getTimeout() {
        return timeoutMs;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }
}
