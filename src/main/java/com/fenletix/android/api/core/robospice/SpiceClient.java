package com.fenletix.android.api.core.robospice;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.SpiceService;
import com.fenletix.android.listener.RequestCallback;

import java.util.concurrent.Future;

/**
 * A screen's connection to the app's SpiceService over RoboSpice's SpiceManager: started and
 * stopped with its screen, it runs requests off the main thread and hands each result or failure
 * to a RequestCallback on the main thread.
 */
public class SpiceClient {

    private final SpiceManager spiceManager = new SpiceManager(SpiceService.class);

    public void start(Context context) {
        spiceManager.start(context);
    }

    public boolean isStarted() {
        return spiceManager.isStarted();
    }

    public void shouldStop() {
        spiceManager.shouldStop();
    }

    public void cancelAllRequests() {
        spiceManager.cancelAllRequests();
    }

    public <T> void execute(SpiceRequest<T> request, RequestCallback<T> callback) {
        spiceManager.execute(request, new CallbackListener<>(callback));
    }

    /**
     * Answers from the cache while an entry younger than cacheExpiryDuration (ms) is held under
     * cacheKey, else loads and caches the result.
     */
    public <T> void execute(SpiceRequest<T> request, Object cacheKey, long cacheExpiryDuration,
                            RequestCallback<T> callback) {
        spiceManager.execute(request, cacheKey, cacheExpiryDuration, new CallbackListener<>(callback));
    }

    public <T> Future<?> removeDataFromCache(Class<T> clazz, Object cacheKey) {
        return spiceManager.removeDataFromCache(clazz, cacheKey);
    }

    private static class CallbackListener<T> implements RequestListener<T> {
        private final RequestCallback<T> callback;

        private CallbackListener(RequestCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (callback != null) {
                callback.onFailure(spiceException);
            }
        }

        @Override
        public void onRequestSuccess(T result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }
}
