/*
 * Opens a product page in the web view: the product URL, the object URL as referrer and, when a
 * store is known, its domain as the progress text. URL loading goes through openUrlWithReferrer to
 * the base class.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.fenletix.android.model.product.ProductDetail;

public class ProductWebViewActivity extends WebViewActivity {
    public static void startWithDetail(Context context, ProductDetail detail) {
        Intent intent = new Intent(context, ProductWebViewActivity.class);
        intent.putExtra("arg_url", detail.getProductUrl());
        intent.putExtra("arg_referrer_url", detail.getObjectUrl());
        // Without a store, no progress text extra is added.
        if (detail.getStore() != null) {
            intent.putExtra("arg_progress_str", detail.getStore().getDomain());
        }
        context.startActivity(intent);
    }

    @Override
    public void loadUrlWithReferrer(String url, String referrer) {
        openUrlWithReferrer(url, referrer);
    }

    public void openUrlWithReferrer(String url, String referrer) {
        super.loadUrlWithReferrer(url, referrer);
    }
}
