/*
 * Builds SystemPreferences from an ExecutorManager through MainModule's provideSystemPreferences.
 * get() resolves the executor manager lazily from its Provider, so wiring this factory pulls
 * nothing until the first request. proxyProvideSystemPreferences skips that step for a caller that
 * already holds the manager. ProductStoreFactory in this document depends on what this factory
 * produces.
 */
package com.fenletix.android;

import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.pref.SystemPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemPreferencesFactory implements Factory<SystemPreferences> {
  private final MainModule module;
  private final Provider<ExecutorManager> executorManagerProvider;

  public SystemPreferencesFactory(MainModule module, Provider<ExecutorManager> executorManagerProvider) {
    this.module = module;
    this.executorManagerProvider = executorManagerProvider;
  }

  @Override
  public SystemPreferences get() {
    // Both paths throw NullPointerException with the given message when the module returns null.
    return Preconditions.checkNotNull(module.provideSystemPreferences(executorManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemPreferencesFactory create(MainModule module, Provider<ExecutorManager> executorManagerProvider) {
    return new SystemPreferencesFactory(module, executorManagerProvider);
  }

  /** Proxies {@link MainModule#provideSystemPreferences(ExecutorManager)}. */
  public static SystemPreferences proxyProvideSystemPreferences(MainModule instance, ExecutorManager executorManager) {
    return Preconditions.checkNotNull(instance.provideSystemPreferences(executorManager), "Cannot return null from a non-@Nullable @Provides method");
  }

}
