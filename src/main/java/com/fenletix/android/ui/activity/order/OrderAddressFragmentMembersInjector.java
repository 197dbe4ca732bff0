/*
 * Dagger members-injection helper that sets OrderAddressFragment's orderManager field to the
 * supplied PaymentTokenManager; the annotation names the field it fills.
 */
package com.fenletix.android.ui.activity.order;

import com.fenletix.android.manager.PaymentTokenManager;

import dagger.internal.InjectedFieldSignature;

public final class OrderAddressFragmentMembersInjector {

  @InjectedFieldSignature("com.fenletix.android.ui.activity.order.OrderAddressFragment.orderManager")
  public static void injectOrderManager(OrderAddressFragment instance, PaymentTokenManager orderManager) {
    instance.orderManager = orderManager;
  }
}
