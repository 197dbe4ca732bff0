package com.fenletix.android.api.core.robospice;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests that the running SpiceService holds, from the moment it is given one until it is
 * processed, so that all of them can be cancelled at once (FenletixApp does at sign-out).
 */
public class SpiceRequestManager extends SpiceServiceAdapter {

    private final List<CachedSpiceRequest<?>> requests = new ArrayList<>();

    public synchronized void add(CachedSpiceRequest<?> request) {
        requests.add(request);
    }

    @Override
    public synchronized void onRequestProcessed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i) == request) {
                requests.remove(i);
            }
        }
    }

    public synchronized void cancelAllRequests() {
        for (CachedSpiceRequest<?> request : requests) {
            request.cancel();
        }
        requests.clear();
    }
}
