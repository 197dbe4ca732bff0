/*
 * Dagger binding for IntentRouter that supplies its injected product manager and the injections
 * declared on BaseActivity. The linker first calls attach to resolve both bindings,
 * getDependencies then reports them, and get or injectMembers work only after attach, since both
 * read the resolved bindings.
 */
package com.fenletix.android.navigation;

import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.ui.activity.base.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<IntentRouter>} implementation which satisfies
 * dependencies of instances of {@code IntentRouter} and injects any
 * {@code @Inject} annotated fields.
 */
public final class IntentRouter$$InjectAdapter extends Binding<IntentRouter>
        implements Provider<IntentRouter>, MembersInjector<IntentRouter> {

    private Binding<ProductManager> productManager;
    private Binding<BaseActivity> supertype;

    public IntentRouter$$InjectAdapter() {
        // Both keys are built from the fully qualified class name, which is how other bindings
        // request this one.
        super("com.fenletix.android.navigation.IntentRouter", "members/com.fenletix.android.navigation.IntentRouter", false,
                IntentRouter.class);
    }

    @Override
    public void attach(Linker linker) {
        productManager = (Binding<ProductManager>) linker.requestBinding("com.fenletix.android.manager.ProductManager",
                IntentRouter.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.fenletix.android.ui.activity.base.BaseActivity",
                IntentRouter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported as members-injection dependencies, since IntentRouter is
        // built with a no-argument constructor and receives everything through fields.
        injectMembersBindings.add(productManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public IntentRouter get() {
        IntentRouter result = new IntentRouter();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(IntentRouter object) {
        // The router's own field is filled first, then the BaseActivity binding fills the
        // superclass's injected members.
        object.productManager = productManager.get();
        supertype.injectMembers(object);
    }

}
