/*
 * Wraps MainModule's provideApiProvider so Dagger can ask for an ApiProvider on demand. get()
 * first pulls an AppSettings, an ApiClient and an AppSessionTracker from the three stored
 * Providers, passes them to the module, and rejects a null result. The static create builds the
 * factory from the same inputs. proxyProvideApiProvider skips the Providers and calls the module
 * with objects the caller already holds.
 */
package com.fenletix.android;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiProviderFactory implements Factory<ApiProvider> {
  private final MainModule module;
  private final Provider<AppSettings> appSettingsProvider;
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<AppSessionTracker> appSessionTrackerProvider;

  public ApiProviderFactory(MainModule module, Provider<AppSettings> appSettingsProvider, Provider<ApiClient> apiClientProvider, Provider<AppSessionTracker> appSessionTrackerProvider) {
    this.module = module;
    this.appSettingsProvider = appSettingsProvider;
    this.apiClientProvider = apiClientProvider;
    this.appSessionTrackerProvider = appSessionTrackerProvider;
  }

  @Override
  public ApiProvider get() {
    // Arguments are fetched left to right, so if the AppSettings provider throws, the other two
    // are never asked. Nothing is cached here, so every get() reaches the module again.
    return Preconditions.checkNotNull(module.provideApiProvider(appSettingsProvider.get(), apiClientProvider.get(), appSessionTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiProviderFactory create(MainModule module, Provider<AppSettings> appSettingsProvider, Provider<ApiClient> apiClientProvider, Provider<AppSessionTracker> appSessionTrackerProvider) {
    return new ApiProviderFactory(module, appSettingsProvider, apiClientProvider, appSessionTrackerProvider);
  }

  /** Proxies {@link MainModule#provideApiProvider(AppSettings, ApiClient, AppSessionTracker)}. */
  public static ApiProvider proxyProvideApiProvider(MainModule instance, AppSettings appSettings, ApiClient apiClient, AppSessionTracker appSessionTracker) {
    return Preconditions.checkNotNull(instance.provideApiProvider(appSettings, apiClient, appSessionTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

}
