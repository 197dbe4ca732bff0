/*
 * Static lookup of an id in Constants.CURRENCY_SYMBOLS, returning the mapped string.
 */
package com.fenletix.android.util;

import com.fenletix.android.device.Constants;

public final class ConstantLookup {

  private ConstantLookup() {
  }

  public static String lookup(String id) {
    return Constants.CURRENCY_SYMBOLS.get(id);
  }
}
