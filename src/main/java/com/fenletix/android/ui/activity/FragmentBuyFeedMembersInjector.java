/*
 * Supplies a FragmentBuyFeed with its ProductDetailManager by writing straight into the fragment's
 * productManager field. injectMembers asks the stored Provider for a value at call time. The
 * static injectProductManager writes a value the caller already holds. Either call replaces the
 * field's previous value.
 */
package com.fenletix.android.ui.activity;

import com.fenletix.android.manager.ProductDetailManager;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class FragmentBuyFeedMembersInjector implements MembersInjector<FragmentBuyFeed> {
  private final Provider<ProductDetailManager> productManagerProvider;

  public FragmentBuyFeedMembersInjector(Provider<ProductDetailManager> productManagerProvider) {
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public void injectMembers(FragmentBuyFeed instance) {
    instance.productManager = productManagerProvider.get();
  }

  @InjectedFieldSignature("com.fenletix.android.ui.activity.FragmentBuyFeed.productManager")
  public static void injectProductManager(FragmentBuyFeed instance, ProductDetailManager productManager) {
    instance.productManager = productManager;
  }
}
