/*
 * Dagger binding that builds ProductActivity instances and fills their injected members. attach
 * must run before get or injectMembers, because it resolves the ProductManager binding and the
 * BaseActivity members binding that both methods read. getDependencies reports those same two
 * bindings so the object graph can check them.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.ui.activity.base.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for dependency injection.
 */
public final class ProductActivity$$InjectAdapter extends Binding<ProductActivity> implements Provider<ProductActivity>, MembersInjector<ProductActivity> {
    private Binding<ProductManager> productManager;
    private Binding<BaseActivity> supertype;

    public ProductActivity$$InjectAdapter() {
        super("com.fenletix.android.ui.activity.ProductActivity", "members/com.fenletix.android.ui.activity.ProductActivity", false, ProductActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The members/ prefix on the second key requests the BaseActivity members injector instead
        // of a provider, so superclass fields are filled by that class's own binding.
        productManager = (Binding<ProductManager>) linker.requestBinding("com.fenletix.android.manager.ProductManager", ProductActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.fenletix.android.ui.activity.base.BaseActivity", ProductActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(productManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ProductActivity get() {
        ProductActivity result = new ProductActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ProductActivity object) {
        // Only the subclass field is set here; every inherited injected field is left to the
        // supertype binding.
        object.productManager = productManager.get();
        supertype.injectMembers(object);
    }}
