/*
 * Supplies the ExecutorManager that SystemPreferencesFactory, EventTrackerFactory and
 * UserManagerFactory in this document each take as a dependency, by calling MainModule's
 * no-argument provideExecutorManager and null-checking the result.
 */
package com.fenletix.android;

import com.fenletix.android.manager.ExecutorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExecutorManagerFactory implements Factory<ExecutorManager> {
  private final MainModule module;

  public ExecutorManagerFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public ExecutorManager get() {
    // There is no caching here, so sharing one manager among those users depends on what the
    // module returns.
    return Preconditions.checkNotNull(module.provideExecutorManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExecutorManagerFactory create(MainModule module) {
    return new ExecutorManagerFactory(module);
  }

  /** Proxies {@link MainModule#provideExecutorManager()}. */
  public static ExecutorManager proxyProvideExecutorManager(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideExecutorManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
