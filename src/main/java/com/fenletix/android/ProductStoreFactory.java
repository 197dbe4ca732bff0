/*
 * Produces a ProductStore by passing the SystemPreferences resolved from a Provider to
 * MainModule's provideProductStore. SystemPreferencesFactory in this document builds
 * SystemPreferences from an ExecutorManager. A ProductStoreFactory fed by that factory therefore
 * resolves ExecutorManager, then SystemPreferences, then the store.
 */
package com.fenletix.android;

import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.pref.SystemPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductStoreFactory implements Factory<ProductStore> {
  private final MainModule module;
  private final Provider<SystemPreferences> systemPreferencesProvider;

  public ProductStoreFactory(MainModule module, Provider<SystemPreferences> systemPreferencesProvider) {
    this.module = module;
    this.systemPreferencesProvider = systemPreferencesProvider;
  }

  @Override
  public ProductStore get() {
    // The preferences are resolved before the module call on every get(), and a null store is
    // turned into a NullPointerException.
    return Preconditions.checkNotNull(module.provideProductStore(systemPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProductStoreFactory create(MainModule module, Provider<SystemPreferences> systemPreferencesProvider) {
    return new ProductStoreFactory(module, systemPreferencesProvider);
  }

  /** Proxies {@link MainModule#provideProductStore(SystemPreferences)}. */
  public static ProductStore proxyProvideProductStore(MainModule instance, SystemPreferences systemPreferences) {
    return Preconditions.checkNotNull(instance.provideProductStore(systemPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

}
