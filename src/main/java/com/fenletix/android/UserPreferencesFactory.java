/*
 * Produces UserPreferences by resolving five bindings and passing them to
 * MainModule.provideUserPreferences. Each get call asks the providers in the order
 * SystemPreferences, DiskStorage, ExecutorManager, ApiClient, Gson, then invokes the module
 * method. This class keeps no instance of its own, so every get call runs the module method again.
 * A null result is turned into a NullPointerException that carries the fixed message.
 */
package com.fenletix.android;

import com.google.gson.Gson;
import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.request.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserPreferences from five bindings through MainModule.provideUserPreferences.
 */
public final class UserPreferencesFactory implements Factory<UserPreferences> {
  /**
   * provideUserPreferences is an instance method, so the module object itself must be held and
   * cannot be replaced by static calls.
   */
  private final MainModule module;
  private final Provider<SystemPreferences> systemPreferencesProvider;
  private final Provider<DiskStorage> diskStorageProvider;
  private final Provider<ExecutorManager> executorManagerProvider;
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<Gson> gsonProvider;

  public UserPreferencesFactory(MainModule module, Provider<SystemPreferences> systemPreferencesProvider,
                                Provider<DiskStorage> diskStorageProvider,
                                Provider<ExecutorManager> executorManagerProvider,
                                Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.systemPreferencesProvider = systemPreferencesProvider;
    this.diskStorageProvider = diskStorageProvider;
    this.executorManagerProvider = executorManagerProvider;
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * If any provider throws, the module method is never called. A null from the module makes
   * checkNotNull throw instead of returning.
   */
  @Override
  public UserPreferences get() {
    return Preconditions.checkNotNull(module.provideUserPreferences(systemPreferencesProvider.get(),
        diskStorageProvider.get(), executorManagerProvider.get(), apiClientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that takes the same arguments in the same order as the constructor.
   */
  public static UserPreferencesFactory create(MainModule module, Provider<SystemPreferences> systemPreferencesProvider,
                                              Provider<DiskStorage> diskStorageProvider,
                                              Provider<ExecutorManager> executorManagerProvider,
                                              Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new UserPreferencesFactory(module, systemPreferencesProvider, diskStorageProvider,
        executorManagerProvider, apiClientProvider, gsonProvider);
  }

  /** Proxies {@link MainModule#provideUserPreferences(SystemPreferences, DiskStorage, ExecutorManager, ApiClient, Gson)}. */
  public static UserPreferences proxyProvideUserPreferences(MainModule instance, SystemPreferences systemPreferences,
                                                            DiskStorage diskStorage, ExecutorManager executorManager,
                                                            ApiClient apiClient, Gson gson) {
    // Applies the same null check to values the caller has already resolved, with no providers
    // involved.
    return Preconditions.checkNotNull(instance.provideUserPreferences(systemPreferences, diskStorage,
        executorManager, apiClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
