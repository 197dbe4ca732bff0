/*
 * Builds AppSettings for Dagger, taking the ExecutorManager from a provider at each get() rather
 * than at construction.
 */
package com.fenletix.android.config;

import com.fenletix.android.manager.ExecutorManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing AppSettings from an ExecutorManager provider.
 */
public final class AppSettingsFactory implements Factory<AppSettings> {
  private final Provider<ExecutorManager> executorManagerProvider;

  public AppSettingsFactory(Provider<ExecutorManager> executorManagerProvider) {
    this.executorManagerProvider = executorManagerProvider;
  }

  @Override
  public AppSettings get() {
    // Caches nothing: every get() makes a fresh AppSettings, so sharing one instance needs a
    // caching wrapper around this factory.
    return new AppSettings(executorManagerProvider.get());
  }

  public static AppSettingsFactory create(Provider<ExecutorManager> executorManagerProvider) {
    return new AppSettingsFactory(executorManagerProvider);
  }

  /** Proxies {@link AppSettings#AppSettings(ExecutorManager)}. */
  public static AppSettings newAppSettings(ExecutorManager executorManager) {
    // Skips the provider and uses the given manager directly.
    return new AppSettings(executorManager);
  }
}
