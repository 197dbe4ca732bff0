/*
 * Dagger members injector for ProductFragment: injectMembers takes a ProductDetailManager from the
 * provider and writes it into the fragment's productManager field through the public static
 * helper, which can also be called on its own.
 */
package com.fenletix.android.ui.activity.product;

import com.fenletix.android.manager.ProductDetailManager;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class ProductManagerInjector implements MembersInjector<ProductFragment> {
    private final Provider<ProductDetailManager> productManagerProvider;

    public ProductManagerInjector(Provider<ProductDetailManager> productManagerProvider) {
        this.productManagerProvider = productManagerProvider;
    }

    @Override public void injectMembers(ProductFragment instance) {
        // The provider is asked on every injection, so whether fragments share one manager depends
        // on the binding behind it.
        injectProductManager(instance, productManagerProvider.get());
    }

    @InjectedFieldSignature("com.fenletix.android.ui.activity.product.ProductFragment.productManager")
    public static void injectProductManager(ProductFragment instance, ProductDetailManager productManager) {
        instance.productManager = productManager;
    }
}
