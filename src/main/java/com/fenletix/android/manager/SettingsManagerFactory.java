/*
 * Dagger factory for SettingsManager, with four providers, one per constructor argument, resolved
 * afresh on each get(). The constructor registers the new manager on the EventBus, so every get()
 * call adds a subscriber.
 */
package com.fenletix.android.manager;

import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.pref.CachePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsManagerFactory implements Factory<SettingsManager> {
  private final Provider<SettingsFetcher> settingsFetcherProvider;

  private final Provider<CachePreferences> preferencesProvider;

  private final Provider<AppSessionTracker> sessionTrackerProvider;

  private final Provider<EventBus> eventBusProvider;

  public SettingsManagerFactory(
      Provider<SettingsFetcher> settingsFetcherProvider,
      Provider<CachePreferences> preferencesProvider,
      Provider<AppSessionTracker> sessionTrackerProvider,
      Provider<EventBus> eventBusProvider) {
    this.settingsFetcherProvider = settingsFetcherProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionTrackerProvider = sessionTrackerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public SettingsManager get() {
    // Argument order matches the constructor: fetcher, preferences, session tracker, event bus.
    return new SettingsManager(
        settingsFetcherProvider.get(),
        preferencesProvider.get(),
        sessionTrackerProvider.get(),
        eventBusProvider.get());
  }

  /**
   * Static creator used by generated component code, mirroring the constructor's parameters.
   */
  public static SettingsManagerFactory create(
      Provider<SettingsFetcher> settingsFetcherProvider,
      Provider<CachePreferences> preferencesProvider,
      Provider<AppSessionTracker> sessionTrackerProvider,
      Provider<EventBus> eventBusProvider) {
    return new SettingsManagerFactory(
      settingsFetcherProvider, preferencesProvider, sessionTrackerProvider, eventBusProvider);
  }

  /** Proxies {@link SettingsManager#SettingsManager(SettingsFetcher, CachePreferences, AppSessionTracker, EventBus)}. */
  public static SettingsManager newSettingsManager(
      SettingsFetcher settingsFetcher,
      CachePreferences preferences,
      AppSessionTracker sessionTracker,
      EventBus eventBus) {
    // Direct construction from resolved dependencies; the result is registered on the bus as well.
    return new SettingsManager(settingsFetcher, preferences, sessionTracker, eventBus);
  }
}
