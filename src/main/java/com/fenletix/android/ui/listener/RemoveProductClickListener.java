/*
 * Long-press listener that hands the product tagged on the pressed view to a ProductListAdapter
 * remove callback. Both the context and the callback are held weakly, so the listener keeps
 * neither of them alive. A lost callback is logged and the press is reported as unhandled.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.adapter.ProductListAdapter;

import java.lang.ref.WeakReference;

public class RemoveProductClickListener implements View.OnLongClickListener {

    private WeakReference<ProductListAdapter.ProductRemoveCallback> callbackRef;
    private WeakReference<Context> contextRef;

    public RemoveProductClickListener(Context context, ProductListAdapter.ProductRemoveCallback callback) {
        // Only the context is checked. A null callback is accepted and behaves like one that has
        // been collected: each press is logged and left unhandled.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (callbackRef != null) {
            ProductListAdapter.ProductRemoveCallback productRemoveCallback = callbackRef.get();
            if (productRemoveCallback == null) {
                Log.i("ProductListAdapter", "Reference to callback is lost");
            } else {
                Context context = contextRef.get();
                ProductDetail product = OpenProductClickListener.getProductFromView(v, context);
                if (product != null) {
                    productRemoveCallback.onRemoveProduct(product);
                }
                // The press counts as handled whenever the callback is still alive, even if the
                // view carried no product and nothing was removed.
                handled = true;
            }
        }
        return handled;
    }
}
