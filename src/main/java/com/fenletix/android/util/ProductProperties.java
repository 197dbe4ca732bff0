/*
 * Builds Segment analytics Properties for events. baseEventProperties sets the platform, the app
 * version and an optional event name. productProperties adds the product id, optional detail
 * fields, and price figures derived from the product's price and sale price in cents.
 */
package com.fenletix.android.util;

import android.text.TextUtils;

import com.segment.analytics.Properties;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;

public final class ProductProperties {

  private ProductProperties() {
    // No instantiation of Helper class
  }

  /**
   * Picks the sale price when isOnSale holds, otherwise the regular price, and floors the result
   * at zero.
   */
  private static long currentPrice(final long priceCents, final long salePriceCents) {
    long currentPrice = isOnSale(priceCents, salePriceCents) ? salePriceCents : priceCents;
    return Math.max(currentPrice, 0);
  }

  /**
   * Yields zero if either price is negative. When isOnSale holds it returns the regular price;
   * otherwise it returns a nonzero sale price, or the regular price when the sale price is zero.
   */
  private static long originalPrice(final long priceCents, final long salePriceCents) {
    if (priceCents < 0 || salePriceCents < 0) {
      return 0;
    }
    if (isOnSale(priceCents, salePriceCents)) {
      return priceCents;
    }
    return salePriceCents != 0 ? salePriceCents : priceCents;
  }

  /**
   * True only when the first price is nonzero and the second exceeds it.
   */
  private static boolean isOnSale(final long originalPrice, final long salePrice) {
    return originalPrice != 0 && salePrice > originalPrice;
  }

  public static Properties baseEventProperties(final String eventName) {
    final Properties props = new Properties();
    props.put("platform", "Android");
    props.put("app_version", "5.8.1");
    // An empty or null event name leaves the event_name key unset.
    if (!TextUtils.isEmpty(eventName)) {
      props.put("event_name", eventName);
    }
    return props;
  }

  /**
   * product must be non-null. productDetail may be null, which skips the name, store and brand
   * keys.
   */
  public static Properties productProperties(final String eventName, final Product product, final ProductDetail productDetail) {
    final Properties properties = baseEventProperties(eventName);
    properties.put("product_id", product.getId());
    if (productDetail != null) {
      properties.put("name", productDetail.getName());
      properties.put("store_id", productDetail.getStore().getId());
      properties.put("brand", productDetail.getStore().getName());
    }
    // Example with price 1000 and sale 1500: price becomes 1500 and original_price 1000, so the
    // discount is 500 cents (5.0), the percentage is 33.33, "price" is 10.0 and "original price"
    // is 15.0. With price 1000 and sale 800: price is 1000, original is 800, and the discount is
    // 200 cents (20%). With both prices zero, the percentage is 0/0, which is NaN.
    final double price = currentPrice(product.getPriceCents(), product.getSalePriceCents());
    final double original_price = originalPrice(product.getPriceCents(), product.getSalePriceCents());
    final double discountCents = price - original_price;
    final double discount = discountCents / 100;
    final double originalPriceCents = original_price;
    final double discountPercentage = discountCents / price * 100;
    properties.put("price", original_price / 100);
    properties.put("price_cents", originalPriceCents);
    properties.put("original price", price / 100);
    properties.put("original price_cents", price);
    properties.put("discount", discount);
    properties.put("discount_cents", discountCents);
    properties.put("discount_percentage", discountPercentage);
    return properties;
  }

}
