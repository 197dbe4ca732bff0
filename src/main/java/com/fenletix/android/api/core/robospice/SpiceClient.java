package com.fenletix.android.api.core.robospice;

import android.app.Application;
import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.SpiceService;
import com.fenletix.android.listener.RequestCallback;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A screen's connection to the app's SpiceService over RoboSpice's SpiceManager: started and
 * stopped with its screen, it runs requests off the main thread and hands each result or failure
 * to a RequestCallback on the main thread.
 */
public class SpiceClient {

    private final SpiceManager spiceManager = new SpiceManager(SpiceService.class);

    private Context context;

    public void start(Context context) {
        this.context = context.getApplicationContext();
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

    /**
     * Removes the entry from the process's one cache (SpiceService.getCacheManager) at once: the
     * SpiceManager's own removal waits for the service binding, which the main thread delivers,
     * so a main-thread caller waiting on it would never return.
     */
    public <T> Future<?> removeDataFromCache(Class<T> clazz, Object cacheKey) {
        FutureTask<Boolean> removal = new FutureTask<>(() ->
                SpiceService.getCacheManager((Application) context).removeDataFromCache(clazz, cacheKey));
        removal.run();
        return removal;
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
