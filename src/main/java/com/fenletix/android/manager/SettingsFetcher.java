/*
 * Loads app settings and a scraper script from the API. SettingsManager.refresh calls
 * fetchSettings only after claiming the AppSessionTracker fetch latch. Its listener stores
 * settings marked for the android client in CachePreferences and posts SettingsLoadedEvent, or
 * clears the latch on failure so a later refresh can retry. fetchScraperJs answers first from the
 * stored script, then always requests a fresh one for the same callback.
 */
package com.fenletix.android.manager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.ScraperJsRequest;
import com.fenletix.android.api.request.SettingsRequest;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.SettingsLoadedEvent;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.model.Settings;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.CachePreferences;
import com.fenletix.android.tracker.CrashReporter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class SettingsFetcher {
    private CachePreferences preferences;
    private RequestProcessor dispatcher;
    private AppSessionTracker sessionTracker;
    ApiProvider apiClient;
    EventBus eventBus;

    @Inject
    public SettingsFetcher(CachePreferences preferences, ApiProvider apiClient,
                           RequestProcessor dispatcher, AppSessionTracker sessionTracker, EventBus eventBus) {
        this.preferences = preferences;
        this.apiClient = apiClient;
        this.dispatcher = dispatcher;
        this.sessionTracker = sessionTracker;
        this.eventBus = eventBus;
    }

    void fetchSettings() {
        SettingsListener listener = new SettingsListener(preferences, eventBus, sessionTracker);
        SettingsRequest request = new SettingsRequest(apiClient);
        dispatcher.executeAsync(request, listener);
    }

    public interface ResultCallback<T> {
        void onLoaded(T result);
    }

    public void fetchScraperJs(SpiceClient spiceClient, ResultCallback callback) {
        // A stored script is delivered at once, so the callback may run twice: first cached, then
        // fresh.
        String stored = preferences.getScraperJs();
        if (StringUtils.isNotEmpty(stored)) {
            callback.onLoaded(stored);
        }
        spiceClient.execute(new ScraperJsRequest(apiClient), new ScraperJsListener(callback, preferences));
    }

    private static class ScraperJsListener implements RequestCallback<String> {
        /**
         * Held weakly so a pending request doesn't keep the caller reachable. If the callback was
         * collected, the result is still stored but not delivered.
         */
        private final Reference<ResultCallback> callbackRef;
        private final CachePreferences preferences;

        private ScraperJsListener(ResultCallback callback, CachePreferences preferences) {
            this.callbackRef = new WeakReference<>(callback);
            this.preferences = preferences;
        }

        @Override
        public void onSuccess(String result) {
            // The stored and delivered value carries the javascript: prefix, so the copy
            // fetchScraperJs reads from preferences already has it.
            String scraperJs = "javascript:" + result;
            preferences.setScraperJs(scraperJs);
            ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLoaded(scraperJs);
            }
        }

        /**
         * Failures are ignored, and the caller keeps whatever cached script it already received.
         */
        @Override
        public void onFailure(SpiceException exception) {

        }
    }

    private static class SettingsListener implements RequestCallback<Settings> {
        private final CachePreferences preferences;
        private final EventBus eventBus;
        private final AppSessionTracker sessionTracker;

        private SettingsListener(CachePreferences preferences, EventBus eventBus, AppSessionTracker sessionTracker) {
            this.preferences = preferences;
            this.eventBus = eventBus;
            this.sessionTracker = sessionTracker;
        }

        @Override
        public void onSuccess(Settings result) {
            CrashReporter.log("Cached data fetched settings");
            // Settings for any other client, or with no client, are neither stored nor posted, and
            // the latch is left as claimed.
            if (result.getClient() != null && result.getClient().equals("android")) {
                // Keeps the latch set, so later refresh calls skip fetching until
                // AppSessionTracker.refresh clears it.
                sessionTracker.setFetchLatch(true);
                preferences.setSettings(result);
                eventBus.post(new SettingsLoadedEvent(result));
            }
        }

        @Override
        public void onFailure(SpiceException failure) {
            CrashReporter.log("Cached data settings request failed");
            // Reopens the latch so the next SettingsManager.refresh can retry.
            sessionTracker.setFetchLatch(false);
        }
    }
}
