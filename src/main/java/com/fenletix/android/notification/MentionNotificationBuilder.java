/*
 * Builds the launch intent for a mention notification about a product. For a non-blank product id
 * it tries to fetch the product and raises the notification priority on success. If no product
 * comes back, it uses a stub that holds only the id and is marked partially loaded. Any save id
 * from the payload is attached before the product screen intent is built.
 */
package com.fenletix.android.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.ui.activity.ProductActivity;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

import org.apache.commons.lang3.StringUtils;

public class MentionNotificationBuilder extends NotificationStrategy {

    public MentionNotificationBuilder(ServiceProvider serviceProvider, Context context, IntentPreferences preferences) {
        super(serviceProvider, context, preferences);
    }

    @Override
    public Intent getIntent(GCMExtraData gcmExtraData, NotificationCompat.Builder builder, NotificationTemplate msg) {

        String productId = gcmExtraData.getProductId();
        Intent launch = null;
        // A blank or missing product id skips all work and returns null.
        if (StringUtils.isNotBlank(productId)) {
            ProductDetail product = null;

            try {
                ProductResponse response = getServiceProvider().getProductApi().getProduct(productId);
                if (response.isSuccessful()) {
                    product = response.getProduct();

                    // Priority is raised only after a successful response, so a failed or throwing
                    // lookup leaves the builder's priority as it was.
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
            } catch (Throwable ignore) {
            }

            // Covers an unsuccessful response, a swallowed exception and a successful response
            // with no product, so an intent is still built from the id alone.
            if (product == null) {
                product = new ProductDetail();
                product.setId(productId);
                product.setPartiallyLoaded(true);
            }

            // The save id is copied onto either the fetched product or the stub.
            if (gcmExtraData.hasSave()) {
                product.setSaveId(gcmExtraData.getSaveId());
            }
            launch = ProductActivity.getIntentForProduct(getContext(), product);
        }
        return launch;
    }
}
