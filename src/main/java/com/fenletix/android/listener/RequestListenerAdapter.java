/*
 * Gives every lifecycle callback an empty body, so subclasses override only the phases they care
 * about. The class is not abstract, so any method added to the interface needs an empty body here
 * as well.
 */
package com.fenletix.android.listener;

import com.octo.android.robospice.request.SpiceRequest;

public class RequestListenerAdapter implements RequestLifecycleListener {
    @Override
    public void onPending(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {
    }

    @Override
    public void onCacheReadStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onCacheReadFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onNetworkLoadStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onNetworkLoadFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onCacheWriteStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onCacheWriteFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }

    @Override
    public void onComplete(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot) {

    }
}
