/*
 * Dagger factory for CachePreferences. Each get call pulls a DiskStorage and an ExecutorManager
 * from the two providers and builds a new instance through newInstance. On this factory, each get
 * call creates a new object, and the singleton scope is applied where the component wraps the
 * factory. create only stores the providers.
 */
package com.fenletix.android.pref;

import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.manager.ExecutorManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CachePreferences_Factory implements Factory<CachePreferences> {
  private final Provider<DiskStorage> storeProvider;
  private final Provider<ExecutorManager> executorProvider;

  public CachePreferences_Factory(Provider<DiskStorage> storeProvider, Provider<ExecutorManager> executorProvider) {
    this.storeProvider = storeProvider;
    this.executorProvider = executorProvider;
  }

  @Override public CachePreferences get() {
    return newInstance(storeProvider.get(), executorProvider.get());
  }

  public static CachePreferences_Factory create(Provider<DiskStorage> storeProvider,
      Provider<ExecutorManager> executorProvider) {
    return new CachePreferences_Factory(storeProvider, executorProvider);
  }

  public static CachePreferences newInstance(DiskStorage store, ExecutorManager executor) {
    return new CachePreferences(store, executor);
  }
}
