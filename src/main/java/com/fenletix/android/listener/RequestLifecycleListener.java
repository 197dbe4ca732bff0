/*
 * Callback interface with one method per request phase (pending, cache read, network load, cache
 * write, completion), each passed the request and a snapshot object.
 */
package com.fenletix.android.listener;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.Set;

public interface RequestLifecycleListener {
    void onPending(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onCacheReadStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onCacheReadFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onNetworkLoadStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onNetworkLoadFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onCacheWriteStarted(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onCacheWriteFinished(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    void onComplete(SpiceRequest<?> spiceRequest, RequestSnapshot snapshot);

    /**
     * Every setter discards its argument, so snapshots carry no thread, listener or status data to
     * receivers.
     */
    class RequestSnapshot {
        public void setThread(Thread thread) {
        }

        public void setListeners(Set<RequestCallback<?>> listeners) {
        }

        public void setStatus(RequestStatus status) {
        }
    }
}
