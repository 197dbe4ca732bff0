/*
 * Callback interface that receives the product a user clicked.
 */
package com.fenletix.android.ui.adapter;

import com.fenletix.android.model.product.Product;

public interface ProductClickListener {
    public void onProductClicked(Product product);
}
