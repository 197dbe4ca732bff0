/*
 * Dagger factory for SettingsFetcher, holding one provider per constructor dependency. get()
 * resolves every provider again on each call and builds a new fetcher. The constructor takes
 * preferences, API client, dispatcher, session tracker and event bus in that order, and the
 * providers are passed the same way.
 */
package com.fenletix.android.manager;

import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.pref.CachePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsFetcherFactory implements Factory<SettingsFetcher> {
  private final Provider<CachePreferences> preferencesProvider;

  private final Provider<ApiProvider> apiClientProvider;

  private final Provider<RequestProcessor> dispatcherProvider;

  private final Provider<AppSessionTracker> sessionTrackerProvider;

  private final Provider<EventBus> eventBusProvider;

  public SettingsFetcherFactory(
      Provider<CachePreferences> preferencesProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<AppSessionTracker> sessionTrackerProvider,
      Provider<EventBus> eventBusProvider) {
    this.preferencesProvider = preferencesProvider;
    this.apiClientProvider = apiClientProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.sessionTrackerProvider = sessionTrackerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public SettingsFetcher get() {
    return new SettingsFetcher(
        preferencesProvider.get(),
        apiClientProvider.get(),
        dispatcherProvider.get(),
        sessionTrackerProvider.get(),
        eventBusProvider.get());
  }

  /**
   * Static creator used by generated component code; takes the same providers, in the same order,
   * as the constructor.
   */
  public static SettingsFetcherFactory create(
      Provider<CachePreferences> preferencesProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<AppSessionTracker> sessionTrackerProvider,
      Provider<EventBus> eventBusProvider) {
    return new SettingsFetcherFactory(
      preferencesProvider,
      apiClientProvider,
      dispatcherProvider,
      sessionTrackerProvider,
      eventBusProvider);
  }

  /**
   * Proxies {@link SettingsFetcher#SettingsFetcher(CachePreferences, ApiProvider, RequestProcessor, AppSessionTracker, EventBus)
   * }.
   */
  public static SettingsFetcher newSettingsFetcher(
      CachePreferences preferences,
      ApiProvider apiClient,
      RequestProcessor dispatcher,
      AppSessionTracker sessionTracker,
      EventBus eventBus) {
    // Builds directly from dependencies the caller has already resolved, without going through
    // providers.
    return new SettingsFetcher(preferences, apiClient, dispatcher, sessionTracker, eventBus);
  }
}
