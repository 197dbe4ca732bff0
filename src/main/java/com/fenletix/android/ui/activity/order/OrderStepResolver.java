/*
 * Decides which checkout step an order still needs by checking, in fixed order, that the order is
 * valid, has shipping, has payment and that the confirm-email prompt has been asked; the first gap
 * found wins. It also holds a dirty flag that callers set and clear.
 */
package com.fenletix.android.ui.activity.order;

import com.fenletix.android.model.order.ProductOrder;
import com.fenletix.android.pref.UserPreferences;

import org.apache.commons.lang3.StringUtils;

public class OrderStepResolver {

  private ProductOrder order;
  private boolean emailMissing;
  private boolean dirty;
  private UserPreferences preferences;

  public OrderStepResolver(ProductOrder order, boolean dirty, UserPreferences preferences) {
    this.order = order;
    this.dirty = dirty;
    this.preferences = preferences;
    refreshEmailRequirement();
  }

  private void refreshEmailRequirement() {
    emailMissing = !preferences.hasAskedConfirmEmailAfterPurchase();
  }

  public void clearDirty() {
    dirty = false;
  }

  /**
   * Re-reads the preference on every call, so a prompt answered after construction counts.
   * Example: an order with an id and shipping but no payment returns BILLING, whether or not the
   * email was asked.
   */
  public final OrderStep resolveStep() {
    refreshEmailRequirement();
    if (isOrderInvalid()) {
      return OrderStep.ERROR;
    }

    if (order.isShippingInformationAbsent()) {
      return OrderStep.SHIPPING;
    }

    if (order.isPaymentInformationAbsent()) {
      return OrderStep.BILLING;
    }

    if (emailMissing) {
      return OrderStep.EMAIL;
    }

    return OrderStep.COMPLETE;
  }

  public final boolean isOrderInvalid() {
    // A null order or one with a null or empty id sends resolveStep to ERROR before any other
    // check.
    return order == null || StringUtils.isEmpty(order.getId());
  }

  public final boolean isDirty() {
    return dirty;
  }

  public final void markDirty() {
    dirty = true;
  }

  public enum OrderStep {
    ERROR, SHIPPING, BILLING, EMAIL, COMPLETE
  }
}
