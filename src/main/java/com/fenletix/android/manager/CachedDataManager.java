/*
 * Loads server-provided resources and keeps copies in SystemPreferences. getScraperJS first hands
 * back any stored script synchronously, then requests a fresh copy and delivers it again through a
 * weak listener reference. fetchSettings stores settings only when they are marked for the android
 * client, then announces them on the EventBus. Both requests run through HttpRequestManager and
 * rely on injected fields, so the instance must be injected before use.
 */
package com.fenletix.android.manager;

import android.content.Context;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.ScraperJsRequest;
import com.fenletix.android.api.request.SettingsRequest;
import com.fenletix.android.events.SettingsLoadedEvent;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.CrashReporter;

import de.greenrobot.event.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

/**
 * Cached data manager caches data that has to be requested from the server on the fly
 */
@Singleton
public class CachedDataManager {

    /**
     * Receives a loaded resource; getScraperJS can call it twice, once from the cached copy and
     * once after the refresh.
     */
    public interface OnResourceLoadedListener<T> {
        public void onResourceLoaded(T resource);
    }

    @Inject
    UserPreferences userPreferences;

    @Inject
    SystemPreferences systemPreferences;

    @Inject
    ServiceProvider serviceProvider;

    @Inject
    ExecutorManager executorManager;

    @Inject
    Context appContext;

    @Inject
    HttpRequestManager requestManager;

    /*
        Get last saved version of cached scraper.js from system preferences,
        and update with latest data from api asynchronously.
     */
    @SuppressWarnings("unchecked")
    public void getScraperJS(final OnResourceLoadedListener scraperJsListener) {
        // Held weakly so a pending request does not keep the listener alive; if it is collected,
        // the fresh script is still stored but not delivered.
        final Reference<OnResourceLoadedListener> listenerRef = new WeakReference<OnResourceLoadedListener>(scraperJsListener);

        String scraperJs = systemPreferences.getScraperJS();
        if (StringUtils.isNotBlank(scraperJs)) {
            // The cached copy is delivered synchronously; with a blank or missing cache, the
            // caller waits for the network.
            scraperJsListener.onResourceLoaded(scraperJs);
        }

        ScraperJsRequest scraperJsRequest = new ScraperJsRequest(serviceProvider.getProductApi());
        RequestListener<String> scraperJsRequestListener = new RequestListener<String>() {
            // A failure is ignored, so the caller keeps the cached value it got, or receives
            // nothing.
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(String responseBody) {
                // The prefix is stored with the script, so cached and fresh deliveries match; for
                // example, a body "x()" becomes "javascript:x()".
                responseBody = "javascript:" + responseBody;
                systemPreferences.setScraperJS(responseBody);
                OnResourceLoadedListener listenerResolved = listenerRef.get();
                if (listenerResolved != null) {
                    listenerResolved.onResourceLoaded(responseBody);
                }
            }
        };

        requestManager.execute(scraperJsRequest, scraperJsRequestListener);
    }

    public void fetchSettings() {
        RequestListener<com.fenletix.android.model.Settings> settingsRequestListener = new RequestListener<com.fenletix.android.model.Settings>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                CrashReporter.log("Cached data settings request failed");
                Log.e("Setting request failed", e.getMessage());
            }

            @Override
            public void onRequestSuccess(com.fenletix.android.model.Settings responseBody) {
                CrashReporter.log("Cached data fetched settings");
                // Settings with no client or another client are dropped: they are not stored and
                // no event is posted.
                if (responseBody.getClient() != null && responseBody.getClient().equals("android")) {
                    systemPreferences.setSettings(responseBody);
                    // Posted after storing, so subscribers can read the new settings from
                    // systemPreferences.
                    EventBus.getDefault().post(new SettingsLoadedEvent(responseBody));
                }
            }
        };

        SettingsRequest settingsRequest = new SettingsRequest(serviceProvider.getUserApi());
        requestManager.execute(settingsRequest, settingsRequestListener);
    }
}
