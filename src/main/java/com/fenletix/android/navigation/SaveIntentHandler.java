/*
 * Opens the product screen for a saved item, reading a product id and a save id from the URI path.
 * The product is fetched by id, the save id is set on it with setSaveId, and the product screen
 * intent is built from that product. Link routing does this asynchronously through the router's
 * spice manager; push handling does it synchronously through the product API.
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SaveIntentHandler extends URLHandler {

    public SaveIntentHandler() {
        super(URLPattern.SAVE);
    }


    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        boolean success = true;
        // Weak reference so a pending request does not keep the router activity alive; the
        // callbacks do nothing once it is gone.
        final WeakReference<IntentRouter> ref = new WeakReference<IntentRouter>(router);

        final String[] id = getId(data);
        // An unparseable path returns false, sending the router to the default handler.
        if (id != null) {
            final String productId = id[0];
            final String saveId = id[1];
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
                        if (product != null) {
                            // The save id comes from the URI, so it is set on the fetched product
                            // before the intent is built from that product.
                            product.setSaveId(saveId);
                            Intent intent = ProductActivity.getIntentForProduct(router, product);
                            router.onIntentReady(intent);
                        } else {
                            router.onIntentError();
                        }
                    }
                }
            });
        } else {
            success = false;
        }

        return success;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        PushData pushData = new PushData();
        final String[] id = getId(uri);
        if (id != null) {
            final String productId = id[0];
            final String saveId = id[1];
            // Unlike ProductIntentHandler, the push object id here is the save id, and it is set
            // before the fetch so it survives a failed lookup.
            pushData.setObjectId(saveId);
            // Failures are swallowed, leaving the push data without an intent.
            try {
                ProductResponse response = provider.getProductApi().getProduct(productId);
                if (response.isSuccessful() && response.getProduct() != null) {
                    ProductDetail product = response.getProduct();
                    product.setSaveId(saveId);
                    Intent intent = ProductActivity.getIntentForProduct(context, product);
                    pushData.setIntent(intent);
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
        return pushData;
    }

    /**
     * The product id is path segment 1 and the save id segment 3, so at least four segments are
     * needed; for /p/123/s/456 it returns {"123", "456"}. Returns null when either part is blank.
     */
    private String[] getId(Uri uri) {
        String[] id = null;
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 3) {
            String productId = segments.get(1);
            String saveId = segments.get(3);
            if (StringUtils.isNotBlank(productId) && StringUtils.isNotBlank(saveId)) {
                id = new String[]{productId, saveId};
            }
        }
        return id;
    }
}
