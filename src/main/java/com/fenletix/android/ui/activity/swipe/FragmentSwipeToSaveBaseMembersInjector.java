/*
 * Dagger helper that assigns the fragment's two injected manager fields directly; each static
 * method sets one field, identified by its InjectedFieldSignature.
 */
package com.fenletix.android.ui.activity.swipe;

import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ProductSaveManager;

import dagger.internal.InjectedFieldSignature;

public final class FragmentSwipeToSaveBaseMembersInjector {

    @InjectedFieldSignature("com.fenletix.android.ui.activity.swipe.FragmentSwipeToSaveBase.collectionManager")
    public static void injectCollectionManager(FragmentSwipeToSaveBase fragment, CollectionManager collectionManager) {
        // Direct assignment works because the fields are package-private and this class is in the
        // same package.
        fragment.collectionManager = collectionManager;
    }

    @InjectedFieldSignature("com.fenletix.android.ui.activity.swipe.FragmentSwipeToSaveBase.postManager")
    public static void injectPostManager(FragmentSwipeToSaveBase fragment, ProductSaveManager postManager) {
        fragment.postManager = postManager;
    }
}
