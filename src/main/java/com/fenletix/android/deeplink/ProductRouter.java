/*
 * Opens a product detail page from a key. handle resolves the key, builds a ProductRequest and
 * runs it on the router's spice client with a ProductCallback. That callback, a ViewPresenter over
 * the router, turns the loaded ProductDetail into a ProductActivity intent registered as a parent
 * intent, or calls onRouteFailed.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.request.ProductRequest;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.product.ProductActivity;

import org.apache.commons.lang3.StringUtils;

public class ProductRouter extends UriRouteHandler {

    public ProductRouter() {
        super(RouteType.PRODUCT);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // The given path is the product key unless StringUtils.isBlank accepts it, in which case the second uri
        // segment is read; a null key returns false without a request.
        String key = path;
        if (StringUtils.isBlank(key) && uri != null) {
            key = extractPathSegment(uri, 1);
        }
        if (key != null) {
            ProductRequest request = new ProductRequest(router.getProductManager(), router.getApiProvider(), key, null);
            ProductCallback callback = new ProductCallback(router);
            // The returned true means only that the request started; a later failure reaches the
            // router through ProductCallback.
            router.getSpiceClient().execute(request, callback);
            return true;
        }
        return false;
    }

    /**
     * Both callbacks first check isViewAlive on the router the callback was built with, so a
     * router for which that check is false receives nothing.
     */
    private static class ProductCallback extends ViewPresenter<ProductDetail, BaseIntentRouter> {

        private ProductCallback(BaseIntentRouter view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            BaseIntentRouter router = getView();
            if (isViewAlive(router)) {
                router.onRouteFailed();
            }
        }

        @Override
        public void onSuccess(ProductDetail result) {
            BaseIntentRouter router = getView();
            if (isViewAlive(router)) {
                // A null detail is treated the same as a failed request.
                if (result != null) {
                    Intent intent = ProductActivity.createIntentForDetail(router, result);
                    router.addParentIntent(intent);
                    router.navigateTo(intent);
                } else {
                    router.onRouteFailed();
                }
            }
        }
    }
}
