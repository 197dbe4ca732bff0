/*
 * Link-span action that opens the product given at construction in ProductActivity with details
 * not expanded, provided getContext still returns a context; the callback runs after the check
 * whether or not the screen was started.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;

import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class ProductLoginTask extends LinkSpan.ClickListener {

    private final Product product;

    public ProductLoginTask(Context context, Product product, ContextHolder.Callback callback) {
        super(context, callback);
        this.product = product;
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        Context context = getContext();
        if (context != null) {
            ProductActivity.startWithProduct(context, product, false);
        }
        invokeCallback();
    }
}
