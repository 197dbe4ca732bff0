/*
 * Dagger factory for ThemeManager, holding a provider per constructor argument and resolving all
 * five on each get(). The resolved Context is used at construction to bind the manager's Handler
 * to the main looper.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.CachePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeManagerFactory implements Factory<ThemeManager> {
  private final Provider<ExecutorManager> executorProvider;

  private final Provider<ApiProvider> apiClientProvider;

  private final Provider<CachePreferences> preferencesProvider;

  private final Provider<RequestProcessor> dispatcherProvider;

  private final Provider<Context> contextProvider;

  public ThemeManagerFactory(
      Provider<ExecutorManager> executorProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<CachePreferences> preferencesProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<Context> contextProvider) {
    this.executorProvider = executorProvider;
    this.apiClientProvider = apiClientProvider;
    this.preferencesProvider = preferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemeManager get() {
    // Argument order follows the constructor: executor, API client, preferences, dispatcher,
    // context.
    return new ThemeManager(
        executorProvider.get(),
        apiClientProvider.get(),
        preferencesProvider.get(),
        dispatcherProvider.get(),
        contextProvider.get());
  }

  /**
   * Static creator used by generated component code; same parameter order as the constructor.
   */
  public static ThemeManagerFactory create(
      Provider<ExecutorManager> executorProvider,
      Provider<ApiProvider> apiClientProvider,
      Provider<CachePreferences> preferencesProvider,
      Provider<RequestProcessor> dispatcherProvider,
      Provider<Context> contextProvider) {
    return new ThemeManagerFactory(
      executorProvider, apiClientProvider, preferencesProvider, dispatcherProvider, contextProvider);
  }

  /** Proxies {@link ThemeManager#ThemeManager(ExecutorManager, ApiProvider, CachePreferences, RequestProcessor, Context)}. */
  public static ThemeManager newThemeManager(
      ExecutorManager executor,
      ApiProvider apiClient,
      CachePreferences preferences,
      RequestProcessor dispatcher,
      Context context) {
    // Direct construction: the constructor reads the context's main looper immediately to build
    // its Handler.
    return new ThemeManager(executor, apiClient, preferences, dispatcher, context);
  }
}
