package com.fenletix.android.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Callback receiving the outcome of a request.
 *
 * @param <RESULT> type of result.
 */
public interface RequestCallback<RESULT> {
    /**
     * Called when request is run and data is ready.
     * @param result result of the request.
     */
    public void onSuccess(RESULT result);

    /**
     * Called when request has failed during execution.
     *
     * @param spiceException exception that occurred during request
     * execution.
     */
    public void onFailure(SpiceException spiceException);
}
