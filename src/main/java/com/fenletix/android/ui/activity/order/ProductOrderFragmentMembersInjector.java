/*
 * Dagger members-injection helper that fills ProductOrderFragment's orderManager field with a
 * PaymentTokenManager; the annotation records which field it sets.
 */
package com.fenletix.android.ui.activity.order;

import com.fenletix.android.manager.PaymentTokenManager;

import dagger.internal.InjectedFieldSignature;

public final class ProductOrderFragmentMembersInjector {

  @InjectedFieldSignature("com.fenletix.android.ui.activity.order.ProductOrderFragment.orderManager")
  public static void injectOrderManager(ProductOrderFragment instance, PaymentTokenManager orderManager) {
    instance.orderManager = orderManager;
  }
}
