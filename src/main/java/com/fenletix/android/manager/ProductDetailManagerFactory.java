/*
 * Supplies ProductDetailManager instances for Dagger by holding providers for its two dependencies
 * and resolving them only when get() runs. create() is the static entry that wraps the
 * constructor, and newProductDetailManager() builds a manager from instances already in hand.
 */
package com.fenletix.android.manager;

import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.provider.ApiProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing a ProductDetailManager from the ApiProvider and ProductStore providers.
 */
public final class ProductDetailManagerFactory implements Factory<ProductDetailManager> {
  private final Provider<ApiProvider> apiProvider;
  private final Provider<ProductStore> productStoreProvider;

  public ProductDetailManagerFactory(Provider<ApiProvider> apiProvider, Provider<ProductStore> productStoreProvider) {
    this.apiProvider = apiProvider;
    this.productStoreProvider = productStoreProvider;
  }

  @Override
  public ProductDetailManager get() {
    // Both providers are resolved on every call, in constructor order, and a new manager is
    // returned each time.
    return new ProductDetailManager(apiProvider.get(), productStoreProvider.get());
  }

  public static ProductDetailManagerFactory create(Provider<ApiProvider> apiProvider, Provider<ProductStore> productStoreProvider) {
    return new ProductDetailManagerFactory(apiProvider, productStoreProvider);
  }

  /** Proxies {@link ProductDetailManager#ProductDetailManager(ApiProvider, ProductStore)}. */
  public static ProductDetailManager newProductDetailManager(ApiProvider apiProvider, ProductStore productStore) {
    // Bypasses the providers, so the caller must already hold both dependencies.
    return new ProductDetailManager(apiProvider, productStore);
  }
}
