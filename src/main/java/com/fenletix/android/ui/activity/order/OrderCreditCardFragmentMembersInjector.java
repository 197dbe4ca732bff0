/*
 * Dagger members-injection helper that writes a PaymentTokenManager into OrderCreditCardFragment's
 * orderManager field, which the annotation identifies by its full name.
 */
package com.fenletix.android.ui.activity.order;

import com.fenletix.android.manager.PaymentTokenManager;

import dagger.internal.InjectedFieldSignature;

public final class OrderCreditCardFragmentMembersInjector {

  @InjectedFieldSignature("com.fenletix.android.ui.activity.order.OrderCreditCardFragment.orderManager")
  public static void injectOrderManager(OrderCreditCardFragment instance, PaymentTokenManager orderManager) {
    instance.orderManager = orderManager;
  }
}
