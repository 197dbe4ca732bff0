/*
 * Dagger factory for GsonConfig. get() takes a ProductStore from the provider on each call and
 * builds a new GsonConfig through newInstance. create only wraps the provider.
 */
package com.fenletix.android.json;

import com.fenletix.android.manager.db.ProductStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GsonConfigFactory implements Factory<GsonConfig> {
    private final Provider<ProductStore> productStoreProvider;

    public GsonConfigFactory(Provider<ProductStore> productStoreProvider) {
        this.productStoreProvider = productStoreProvider;
    }

    @Override
    public GsonConfig get() {
        return newInstance(productStoreProvider.get());
    }

    public static GsonConfigFactory create(Provider<ProductStore> productStoreProvider) {
        return new GsonConfigFactory(productStoreProvider);
    }

    public static GsonConfig newInstance(ProductStore productStore) {
        return new GsonConfig(productStore);
    }
}
