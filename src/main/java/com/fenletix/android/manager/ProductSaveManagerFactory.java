/*
 * Supplies ProductSaveManager instances for Dagger from three providers held as fields. get()
 * resolves the ProductDetailManager, ApiProvider and RequestProcessor dependencies and passes them
 * to the constructor in that order. The static create() and newProductSaveManager() methods cover
 * building the factory and building a manager directly.
 */
package com.fenletix.android.manager;

import com.fenletix.android.provider.ApiProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing a ProductSaveManager from its three providers.
 */
public final class ProductSaveManagerFactory implements Factory<ProductSaveManager> {
  private final Provider<ProductDetailManager> productDetailManagerProvider;
  private final Provider<ApiProvider> apiProvider;
  /**
   * The order in which get() passes these must match the constructor: detail manager, API
   * provider, then request processor.
   */
  private final Provider<RequestProcessor> requestProcessorProvider;

  public ProductSaveManagerFactory(Provider<ProductDetailManager> productDetailManagerProvider,
                                   Provider<ApiProvider> apiProvider,
                                   Provider<RequestProcessor> requestProcessorProvider) {
    this.productDetailManagerProvider = productDetailManagerProvider;
    this.apiProvider = apiProvider;
    this.requestProcessorProvider = requestProcessorProvider;
  }

  @Override
  public ProductSaveManager get() {
    // No caching happens here: every call resolves all three providers again and constructs a
    // separate manager.
    return new ProductSaveManager(productDetailManagerProvider.get(), apiProvider.get(), requestProcessorProvider.get());
  }

  public static ProductSaveManagerFactory create(Provider<ProductDetailManager> productDetailManagerProvider,
                                                 Provider<ApiProvider> apiProvider,
                                                 Provider<RequestProcessor> requestProcessorProvider) {
    return new ProductSaveManagerFactory(productDetailManagerProvider, apiProvider, requestProcessorProvider);
  }

  /** Proxies {@link ProductSaveManager#ProductSaveManager(ProductDetailManager, ApiProvider, RequestProcessor)}. */
  public static ProductSaveManager newProductSaveManager(ProductDetailManager productDetailManager,
                                                         ApiProvider apiProvider, RequestProcessor requestProcessor) {
    // Skips the providers entirely, so the caller must already hold all three dependencies.
    return new ProductSaveManager(productDetailManager, apiProvider, requestProcessor);
  }
}
