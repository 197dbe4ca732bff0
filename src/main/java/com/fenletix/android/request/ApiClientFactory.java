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
    private final Provider<AppSessionTracker> userProvider;
    private final Provider<GsonConfig> httpProvider;

    public ApiClientFactory(Provider<Context> contextProvider,
                            Provider<AppSettings> settingsProvider,
                            Provider<AppSessionTracker> userProvider,
                            Provider<GsonConfig> httpProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.userProvider = userProvider;
        this.httpProvider = httpProvider;
    }

    @Override
    public ApiClient get() {
        return newInstance(
                contextProvider.get(), settingsProvider.get(), userProvider.get(), httpProvider.get());
    }

    public static ApiClientFactory create(Provider<Context> contextProvider,
                                          Provider<AppSettings> settingsProvider,
                                          Provider<AppSessionTracker> userProvider,
                                          Provider<GsonConfig> httpProvider) {
        return new ApiClientFactory(contextProvider, settingsProvider, userProvider, httpProvider);
    }

    public static ApiClient newInstance(Context context, AppSettings settings, AppSessionTracker appStateManager, GsonConfig httpProvider) {
        return new ApiClient(context, settings, appStateManager, httpProvider);
    }
}
