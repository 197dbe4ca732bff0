/*
 * Checks whether a product needs a variant picked, which holds only when variant data exists but
 * reports no available variant, and the product is buyable and has a variant count.
 */
package com.fenletix.android.ui.activity.product;

import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.model.product.Product;

public class ProductVariantChecker {
    public boolean isVariantAvailable(ProductVariantResponse variants) {
        return variants != null && variants.hasAvailableVariant();
    }

    public final boolean needsVariantSelection(Product product, ProductVariantResponse variants) {
        return variants != null && !isVariantAvailable(variants) && isVariantSelectable(product);
    }

    public final boolean isVariantSelectable(Product product) {
        return product != null && product.isBuyable() && product.hasVariantCount();
    }

}
