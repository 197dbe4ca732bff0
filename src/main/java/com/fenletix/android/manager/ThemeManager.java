/*
 * Keeps a theme list in memory, backed by a copy in CachePreferences and refreshed from the API.
 * getThemes answers from memory when it can, and fetches from the network when the memory copy is
 * absent or older than an hour. On a cold start it also loads the stored copy on the executor and
 * posts it to the callback on the main thread. Each successful fetch replaces both copies, and
 * schedulePreload warms the memory copy five seconds later without a callback.
 */
package com.fenletix.android.manager;

import android.content.Context;
import android.os.Handler;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.ThemeListRequest;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.CachePreferences;
import com.fenletix.android.request.ListenerAdapter;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThemeManager {

    ApiProvider apiClient;
    private ExecutorManager executor;
    private RequestProcessor dispatcher;
    private CachePreferences preferences;
    /**
     * Written only through the synchronized setters. The IfAbsent variant keeps a fresh fetch from
     * being overwritten by the older stored copy.
     */
    private ThemeListResponse cachedThemes;
    /**
     * Posts results of the background cache load back to the main looper.
     */
    private final Handler mainHandler;

    public interface ThemeCallback {
        void onLoaded(ThemeListResponse response);

        void onError(String message);
    }

    private static class ThemeRequestListener implements RequestCallback<ThemeListResponse> {
        private final ThemeManager manager;
        private final ThemeCallback callback;

        private ThemeRequestListener(ThemeManager manager, ThemeCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ThemeListResponse response) {
            // On success the manager caches the response first, then the callback gets the same
            // object. A null callback, as in preloads, is allowed.
            if (response.isSuccessful()) {
                manager.onThemesFetched(response);
                if (callback != null) {
                    callback.onLoaded(response);
                }
            } else if (callback != null) {
                callback.onError(response.getErrorMessage());
            }
        }

        @Override
        public void onFailure(SpiceException exception) {
            if (callback != null) {
                callback.onError(exception.getMessage());
            }
        }
    }

    @Inject
    public ThemeManager(ExecutorManager executor, ApiProvider apiClient,
                        CachePreferences preferences, RequestProcessor dispatcher, Context context) {
        this.executor = executor;
        this.apiClient = apiClient;
        this.preferences = preferences;
        this.dispatcher = dispatcher;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    private void loadThemesInBackground(SpiceClient spiceClient, ThemeCallback callback) {
        loadCachedOrFetch(spiceClient, callback);
    }

    private void preloadThemes() {
        loadCachedOrFetch(null, null);
    }

    private void notifyThemes(ThemeCallback callback) {
        callback.onLoaded(cachedThemes);
    }

    /**
     * Does nothing once a memory copy exists. Otherwise it uses the stored copy, or fetches when
     * none is stored.
     */
    private void loadCachedOrFetch(SpiceClient spiceClient, ThemeCallback callback) {
        if (cachedThemes == null) {
            if (preferences.isThemeListCached()) {
                // A fetch that finished in the meantime wins over the stored copy.
                setCachedThemesIfAbsent(preferences.getThemeList());
                if (callback != null) {
                    mainHandler.post(() -> notifyThemes(callback));
                }
            } else {
                fetchThemes(spiceClient, callback);
            }
        }
    }

    private synchronized void setCachedThemes(ThemeListResponse response) {
        cachedThemes = response;
    }

    private synchronized void setCachedThemesIfAbsent(ThemeListResponse response) {
        if (cachedThemes == null) {
            cachedThemes = response;
        }
    }

    /**
     * Saving to preferences as well lets a later cold start skip the network.
     */
    private void onThemesFetched(ThemeListResponse response) {
        if (response != null && response.isSuccessful()) {
            setCachedThemes(response);
            preferences.setThemeList(response);
        }
    }

    private void fetchThemes(SpiceClient spiceClient, ThemeCallback callback) {
        ThemeListRequest request = new ThemeListRequest(apiClient);
        ThemeRequestListener listener = new ThemeRequestListener(this, callback);
        dispatcher.execute(spiceClient, request, new ListenerAdapter<ThemeListResponse>(null, listener));
    }

    public void getThemes(SpiceClient spiceClient, ThemeCallback callback) {
        long now = System.currentTimeMillis();
        boolean refreshNeeded = false;
        // Themes younger than an hour are served without a network refresh
        if (cachedThemes == null) {
            // With a stored copy, the callback can receive it from the background load and again
            // from the fetch below.
            if (preferences.isThemeListCached()) {
                executor.execute(() -> loadThemesInBackground(spiceClient, callback));
            }
            refreshNeeded = true;
        } else {
            // 3600000 ms is one hour. Example: updated at 0 and called at 3600001, the list counts
            // as expired.
            boolean expired = now - cachedThemes.getLastUpdatedTime() > 3600000L;
            if (expired) {
                // Stale themes are still delivered at once, and the fetch then sends fresh ones to
                // the same callback.
                callback.onLoaded(cachedThemes);
                refreshNeeded = true;
            } else {
                callback.onLoaded(cachedThemes);
            }
        }
        if (refreshNeeded) {
            fetchThemes(spiceClient, callback);
        }
    }

    public void schedulePreload() {
        // Runs on the executor with no client and no callback, and does nothing if themes are
        // already in memory by then.
        executor.schedule(() -> preloadThemes(), 5, TimeUnit.SECONDS);
    }
}
