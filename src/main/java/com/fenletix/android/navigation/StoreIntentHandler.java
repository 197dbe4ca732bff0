/*
 * Resolves store links in two ways: prepareIntent fetches the store asynchronously through the
 * router's request manager and hands the router a StoreActivity intent, while preparePushData
 * fetches it synchronously to build notification data. Both take the store id from the second path
 * segment. Without an id, prepareIntent returns false and preparePushData returns an empty
 * PushData.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.StoreRequest;
import com.fenletix.android.api.response.StoreResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.StoreActivity;

public class StoreIntentHandler extends URLHandler {

    public StoreIntentHandler() {
        super(URLPattern.STORE);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri uri) {
        boolean isHandled = false;
        // Segment 1 is the id: for /store/42 the segments are store and 42, so the id is 42.
        String id = getId(uri, 1);
        if (id != null) {
            // True means the request was started, not that it succeeded; the outcome reaches the
            // router later through the listener.
            isHandled = true;
            StoreRequest storeRequest = new StoreRequest(router.getServiceProvider().getStoreApi(), id);
            execute(router, storeRequest, new RouterRequestListener<StoreResponse>(router) {
                @Override
                public Intent onSuccess(IntentRouter router, StoreResponse storeResponse) {
                    if (storeResponse.getStore() != null) {
                        return StoreActivity.createIntent(router, storeResponse.getObject());
                    } else {
                        // A null intent makes the shared listener report onIntentError to the
                        // router.
                        return null;
                    }
                }
            });
        }
        return isHandled;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData) {
        PushData data = new PushData();
        String id = getId(uri, 1);

        if (id != null) {
            data.setObjectId(id);
            try {
                // Runs on the calling thread and blocks until the API answers.
                StoreResponse response = serviceProvider.getStoreApi().getStore(id);
                if (isResponseValid(response)) {
                    Store store = response.getStore();

                    Intent intent = StoreActivity.createIntent(context, store);
                    data.setIntent(intent);
                    // Replaces the URL id with the id the server returned.
                    data.setObjectId(store.getId());
                }
            } catch (Throwable ignored) {
                //Failed to receive successful response
            }
        }

        return data;
    }

    private boolean isResponseValid(StoreResponse storeResponse) {
        return storeResponse != null && storeResponse.isSuccessful() && storeResponse.getStore() != null;
    }
}
