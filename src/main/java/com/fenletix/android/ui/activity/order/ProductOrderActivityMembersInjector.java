/*
 * Dagger members-injection helper that assigns the supplied PaymentTokenManager to
 * ProductOrderActivity's orderManager field, named in the annotation.
 */
package com.fenletix.android.ui.activity.order;

import com.fenletix.android.manager.PaymentTokenManager;

import dagger.internal.InjectedFieldSignature;

public final class ProductOrderActivityMembersInjector {

  @InjectedFieldSignature("com.fenletix.android.ui.activity.order.ProductOrderActivity.orderManager")
  public static void injectOrderManager(ProductOrderActivity instance, PaymentTokenManager orderManager) {
    instance.orderManager = orderManager;
  }
}
