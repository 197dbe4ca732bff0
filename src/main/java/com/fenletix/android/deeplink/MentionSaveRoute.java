/*
 * Resolves a product-in-save deep link. handle pulls the two ids out of the path, handleMention
 * asks the API for the product detail, and SaveCallback opens the product screen or reports the
 * route as failed. handle returns before the request finishes, so true means only that a request
 * was sent.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.product.ProductActivity;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

// routes /p/product_id/s/save_id: the product as saved (and mentioned) in one save
public class MentionSaveRoute extends UriRouteHandler {

    public MentionSaveRoute() {
        super(RouteType.SAVE);
    }

    /**
     * Product id from segment 1, save id from segment 3; either missing returns false.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        List<String> segments = uri.getPathSegments();
        // Needs at least four segments; for example /p/123/s/456 gives [p, 123, s, 456]. The first
        // and third segments are not checked.
        if (segments.size() > 3) {
            handleMention(router, segments.get(1), segments.get(3));
            return true;
        }
        return false;
    }

    /**
     * Loads the product with the save and opens it over the main screen.
     */
    public void handleMention(BaseIntentRouter router, String productId, String saveId) {
        // The save id travels with the product id in one request.
        ProductRequest request = new ProductRequest(router.getProductManager(), router.getApiProvider(), productId, saveId);
        router.getSpiceClient().execute(request, new SaveCallback(router));
    }

    private static class SaveCallback extends ViewPresenter<ProductDetail, BaseIntentRouter> {

        private SaveCallback(BaseIntentRouter view) {
            super(view);
        }

        @Override
        public void onSuccess(ProductDetail result) {
            BaseIntentRouter router = getView();
            // Results that arrive after the router is gone are dropped, here and on failure alike.
            if (isViewAlive(router)) {
                if (result != null) {
                    Intent intent = ProductActivity.createIntentForDetail(router, result);
                    router.addParentIntent(intent);
                    router.navigateTo(intent);
                } else {
                    // A null detail is treated like a failed request.
                    router.onRouteFailed();
                }
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            BaseIntentRouter router = getView();
            if (isViewAlive(router)) {
                // Any request failure ends the route the same way as a missing product.
                router.onRouteFailed();
            }
        }
    }
}
