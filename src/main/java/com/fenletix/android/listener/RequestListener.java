package com.fenletix.android.listener;

/**
 * Request callback that is also notified when the request finishes.
 *
 * @param <RESULT> type of result.
 */
public interface RequestListener<RESULT> extends RequestCallback<RESULT> {

    /**
     * Called when request is finished.
     */
    public void onFinished();
}
