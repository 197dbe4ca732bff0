/*
 * Opens the product screen for a product id taken from the URI. Link routing loads the product
 * through the router's spice manager and reports back to the router asynchronously, while push
 * handling fetches it synchronously from the product API and stores the intent in push data.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.ProductActivity;

import java.lang.ref.WeakReference;

public class ProductIntentHandler extends URLHandler {

    public ProductIntentHandler() {
        super(URLPattern.PRODUCT);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        boolean result = true;
        // The listener holds the router only weakly so a pending request does not keep the
        // activity alive; once it has been collected, both callbacks do nothing.
        final WeakReference<IntentRouter> ref = new WeakReference<IntentRouter>(router);
        // Null means no product id could be read, which returns false and sends the router to the
        // default handler.
        String productId = getId(data, 1);
        if (productId != null) {
            ProductRequest request = new ProductRequest(router.getProductManager(), productId, false);
            router.getSpiceManager().execute(request, new RequestListener<ProductDetail>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    IntentRouter router = ref.get();
                    if (router != null) {
                        router.onIntentError();
                    }
                }

                @Override
                public void onRequestSuccess(ProductDetail product) {
                    IntentRouter router = ref.get();
                    if (router != null) {
                        // A successful request that delivers no product is still treated as an
                        // error.
                        if (product != null) {
                            Intent intent = ProductActivity.getIntentForProduct(router, product);
                            router.onIntentReady(intent);
                        } else {
                            router.onIntentError();
                        }
                    }
                }
            });
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        PushData pushData = new PushData();
        String id = getId(uri, 1);
        if (id != null) {
            // Set before the fetch so the push data carries the product id even when the lookup
            // fails.
            pushData.setObjectId(id);
            // Any failure here, including network errors, is swallowed and leaves the push data
            // without an intent.
            try {
                ProductResponse response = provider.getProductApi().getProduct(id);
                if (response.isSuccessful() && response.getProduct() != null) {
                    ProductDetail product = response.getProduct();
                    Intent intent = ProductActivity.getIntentForProduct(context, product);
                    pushData.setIntent(intent);
                    pushData.setObjectId(id);
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
        return pushData;
    }

}
