package com.fenletix.android;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces an ApiProvider by calling MainModule.provideApiProvider. Nothing is cached here: every
 * get() calls the module again and pulls fresh values from the three providers.
 */
public final class ApiProviderFactory implements Factory<ApiProvider> {
  private final MainModule module;
  private final Provider<AppSettings> sessionProvider;
  private final Provider<ApiClient> httpClientProvider;
  private final Provider<AppSessionTracker> accountManagerProvider;

  public ApiProviderFactory(MainModule module, Provider<AppSettings> sessionProvider, Provider<ApiClient> httpClientProvider, Provider<AppSessionTracker> accountManagerProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.httpClientProvider = httpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ApiProvider get() {
    // Arguments are evaluated left to right, so settings, client and session tracker are requested
    // in that order. If any of them throws, the module is never called. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideApiProvider(sessionProvider.get(), httpClientProvider.get(), accountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiProviderFactory create(MainModule module, Provider<AppSettings> sessionProvider, Provider<ApiClient> httpClientProvider, Provider<AppSessionTracker> accountManagerProvider) {
    return new ApiProviderFactory(module, sessionProvider, httpClientProvider, accountManagerProvider);
  }

  /** Proxies {@link MainModule#provideApiProvider(AppSettings, ApiClient, AppSessionTracker)}. */
  public static ApiProvider proxyProvideApiProvider(MainModule instance, AppSettings appSession, ApiClient httpClient, AppSessionTracker accountManager) {
    return Preconditions.checkNotNull(instance.provideApiProvider(appSession, httpClient, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }

}
