/*
 * Forwards a long-pressed view's product tag to a product action listener from the adapter
 * package. Both the context and that listener are held weakly, and once the listener is gone the
 * long press is not consumed.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.model.product.Product;

import java.lang.ref.WeakReference;

public class ProductLongClickListener implements View.OnLongClickListener {

    private WeakReference<Context> contextRef;
    private WeakReference<com.fenletix.android.ui.adapter.ProductClickListener> listenerRef;

    public ProductLongClickListener(Context context, com.fenletix.android.ui.adapter.ProductClickListener productListener) {
        // Only the context is checked here; a null listener is accepted and makes every long press
        // return false.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(productListener);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listenerRef == null) {
            return false;
        }
        com.fenletix.android.ui.adapter.ProductClickListener productActionListener = listenerRef.get();
        if (productActionListener == null) {
            return false;
        }
        // If the context has been collected, the tag lookup yields null and the press is still
        // consumed without a call.
        Product product = ProductClickListener.getProductTag(v, contextRef.get());
        if (product != null) {
            productActionListener.onProductClicked(product);
        }
        return true;
    }
}
