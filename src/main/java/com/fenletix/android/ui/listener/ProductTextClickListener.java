/*
 * Clickable text span listener that opens the product screen for its product detail, passing false
 * as the third start argument. If the base class no longer has a context it logs a warning
 * instead. notifyCallback runs either way, so the caller's callback fires even when no screen
 * opened.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

/**
 * Listener for show ProductActivity for a product
 */
public class ProductTextClickListener extends ClickableTextSpan.TextLinkClickListener {

    private ProductDetail product;

    public ProductTextClickListener(Context context, ProductDetail product, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.product = product;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            ProductActivity.startWithDetail(context, product, false);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        notifyCallback();
    }
}
