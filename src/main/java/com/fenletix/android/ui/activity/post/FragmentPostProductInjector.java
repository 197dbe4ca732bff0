/*
 * Writes a ProductSaveManager into FragmentPostProduct's postManager field, and the annotation
 * names that field for dependency injection.
 */
package com.fenletix.android.ui.activity.post;

import com.fenletix.android.manager.ProductSaveManager;

import dagger.internal.InjectedFieldSignature;

public final class FragmentPostProductInjector {
    @InjectedFieldSignature("com.fenletix.android.ui.activity.post.FragmentPostProduct.postManager")
    public static void injectPostManager(FragmentPostProduct instance, ProductSaveManager postManager) {
        instance.postManager = postManager;
    }
}
