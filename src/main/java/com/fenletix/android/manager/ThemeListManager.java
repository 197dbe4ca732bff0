/*
 * Keeps one in-memory theme list, backed by a stored copy in SystemPreferences, and refreshes it
 * from the products API. init saves an API handle and, five seconds later on the executor, loads
 * the stored list or starts a background fetch. getThemeList answers a caller at once from memory
 * or storage, and starts a refresh when nothing is held or the held list is older than TTL. Every
 * successful fetch goes through themeListLoaded, which updates both the field and the stored copy.
 */
package com.fenletix.android.manager;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.ProductsApi;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.request.ThemeListRequest;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.tracker.BugReporter;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThemeListManager {
    public interface Callback {
        void onSuccess(ThemeListResponse response);

        void onFailure(String message);
    }

    /**
     * One hour in milliseconds, compared against the current time minus the held list's
     * getLastUpdatedTime.
     */
    private static final long TTL = 3600000L;  // check for update every hour

    @Inject
    ServiceProvider serviceProvider;
    @Inject
    ExecutorManager executorManager;
    @Inject
    SystemPreferences systemPreferences;

    private ProductsApi productsApi;
    /**
     * volatile because executor threads and request callbacks write it while getThemeList reads it
     * on the caller's thread.
     */
    private volatile ThemeListResponse themeList;

    public void init(ProductsApi productsApi) {
        this.productsApi = productsApi;

        executorManager.schedule(new Runnable() {
            @Override
            public void run() {
                if (systemPreferences.hasThemeList()) {
                    ThemeListResponse storedList = systemPreferences.getThemeList();
                    setThemeList(storedList);
                } else {
                    // A null SpiceManager and callback select the executor path in
                    // updateThemeList, so nobody is told of this result.
                    updateThemeList(null, null);
                }
            }
        }, 5L, TimeUnit.SECONDS);
    }

    /**
     * Clearing the handle makes the next getApi call ask serviceProvider for a new one.
     */
    public void reset() {
        productsApi = null;
    }

    /**
     * Creates the API lazily; synchronized so two threads that both see null here do not each
     * fetch one.
     */
    public synchronized ProductsApi getApi() {
        if (productsApi == null) {
            productsApi = serviceProvider.getProductApi();
        }
        return productsApi;
    }

    public void getThemeList(SpiceManager spiceManager, Callback callback) {
        long now = System.currentTimeMillis();
        boolean update = false;
        // With nothing in memory, a stored copy is delivered first if one exists, and a refresh
        // runs in every case, so the callback can get onSuccess twice, or only from the fetch.
        if (themeList == null) {
            if (systemPreferences.hasThemeList()) {
                ThemeListResponse storedList = systemPreferences.getThemeList();
                setThemeList(storedList);
                callback.onSuccess(themeList);
            }
            update = true;
        } else if (now - themeList.getLastUpdatedTime() > TTL) {
            update = true;
            callback.onSuccess(themeList);
        } else {
            callback.onSuccess(themeList);
        }

        if (update) updateThemeList(spiceManager, callback);
    }

    private void updateThemeList(SpiceManager spiceManager, final Callback callback) {
        // With a SpiceManager the result reaches the callback; without one the fetch runs on the
        // executor and only updates the cache.
        if (spiceManager != null) {
            ThemeListRequest request = new ThemeListRequest(getApi());
            final RequestListener<ThemeListResponse> requestListener = new RequestListener<ThemeListResponse>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    if (callback != null) callback.onFailure(e.getMessage());
                }

                @Override
                public void onRequestSuccess(ThemeListResponse response) {
                    // Only a successful response replaces the cache; an unsuccessful one reports
                    // its error message instead.
                    if (response.isSuccessful()) {
                        themeListLoaded(response);
                        if (callback != null) callback.onSuccess(response);
                    } else {
                        if (callback != null) callback.onFailure(response.getErrorMessage());
                    }
                }
            };
            FenletixRequestListener<ThemeListResponse> listener = new FenletixRequestListener<>(null, requestListener);
            spiceManager.execute(request, listener);
        } else {

            executorManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ThemeListResponse response = getApi().getThemeList();
                        themeListLoaded(response);
                    } catch (Throwable t) {
                        // Any failure is reported and the held list stays as it was.
                        BugReporter.notify(t);
                    }
                }
            });
        }
    }

    private void setThemeList(ThemeListResponse response) {

        themeList = response;
    }

    private void themeListLoaded(ThemeListResponse response) {
        // Null or unsuccessful responses are ignored, so memory and storage keep the last good
        // list.
        if ((response != null) && response.isSuccessful()) {
            setThemeList(response);
            systemPreferences.setThemeList(response);
        }
    }
}
