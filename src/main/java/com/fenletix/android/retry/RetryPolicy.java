package com.fenletix.android.retry;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Implementations hold per-request state. Each retry() call changes what getTimeout and
 * getRetryCount return next.
 */
public interface RetryPolicy {

	/**
	 * Returns the current timeout.
	 */
	long getTimeout();

	/**
	 * Returns the current retry count.
	 */
    int getRetryCount();

	/**
     * Updates the retry count and timeout after a failed attempt.
     * @param error The error that occurred
     */
	void retry(SpiceException error);


}
