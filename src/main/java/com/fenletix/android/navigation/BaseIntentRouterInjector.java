/*
 * Dagger MembersInjector for BaseIntentRouter: injectMembers takes one value from each provider
 * per call and writes it into the router's package-visible fields. Each static inject method sets
 * a single field on its own and is tagged with the name of the field it writes.
 */
package com.fenletix.android.navigation;

import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.manager.ThemeManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseIntentRouterInjector implements MembersInjector<BaseIntentRouter> {
  private final Provider<ProductDetailManager> productManagerProvider;
  private final Provider<ThemeManager> themeListManagerProvider;

  public BaseIntentRouterInjector(Provider<ProductDetailManager> productManagerProvider,
      Provider<ThemeManager> themeListManagerProvider) {
    this.productManagerProvider = productManagerProvider;
    this.themeListManagerProvider = themeListManagerProvider;
  }

  @Override
  public void injectMembers(BaseIntentRouter instance) {
    // The providers are asked again on every call, so whether the two managers are shared is
    // decided by the providers, not here.
    injectProductManager(instance, productManagerProvider.get());
    injectThemeListManager(instance, themeListManagerProvider.get());
  }

  @InjectedFieldSignature("com.fenletix.android.navigation.BaseIntentRouter.productManager")
  public static void injectProductManager(BaseIntentRouter instance, ProductDetailManager productManager) {
    instance.productManager = productManager;
  }

  @InjectedFieldSignature("com.fenletix.android.navigation.BaseIntentRouter.themeListManager")
  public static void injectThemeListManager(BaseIntentRouter instance, ThemeManager themeListManager) {
    instance.themeListManager = themeListManager;
  }
}
