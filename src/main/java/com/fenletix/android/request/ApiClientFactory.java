/*
 * Dagger factory that builds an ApiClient from four providers. get() pulls a value from each
 * provider at call time and passes them, in constructor order, to newInstance, so each call to
 * get() constructs a new ApiClient. create only stores the providers and builds nothing.
 * newInstance lets callers that already hold the four dependencies skip the providers entirely.
 */
package com.fenletix.android.request;

import android.content.Context;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.json.GsonConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClientFactory implements Factory<ApiClient> {
    private final Provider<Context> contextProvider;
    private final Provider<AppSettings> settingsProvider;
    private final Provider<AppSessionTracker> sessionTrackerProvider;
    private final Provider<GsonConfig> gsonConfigProvider;

    public ApiClientFactory(Provider<Context> contextProvider,
                            Provider<AppSettings> settingsProvider,
                            Provider<AppSessionTracker> sessionTrackerProvider,
                            Provider<GsonConfig> gsonConfigProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.sessionTrackerProvider = sessionTrackerProvider;
        this.gsonConfigProvider = gsonConfigProvider;
    }

    @Override
    public ApiClient get() {
        // Providers are queried on every call rather than when the factory is built, so their
        // current values are used.
        return newInstance(
                contextProvider.get(), settingsProvider.get(), sessionTrackerProvider.get(), gsonConfigProvider.get());
    }

    public static ApiClientFactory create(Provider<Context> contextProvider,
                                          Provider<AppSettings> settingsProvider,
                                          Provider<AppSessionTracker> sessionTrackerProvider,
                                          Provider<GsonConfig> gsonConfigProvider) {
        return new ApiClientFactory(contextProvider, settingsProvider, sessionTrackerProvider, gsonConfigProvider);
    }

    /**
     * Arguments go to the constructor in the same order it declares them.
     */
    public static ApiClient newInstance(Context context, AppSettings settings, AppSessionTracker appStateManager, GsonConfig gsonConfig) {
        return new ApiClient(context, settings, appStateManager, gsonConfig);
    }
}
