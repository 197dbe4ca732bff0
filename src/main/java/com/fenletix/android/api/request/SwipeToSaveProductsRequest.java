/*
 * Loads pages of swipe-to-save product details from the products API; each page call sends the
 * page url, a fixed product type and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.SwipeToSaveProductDetailsResponse;
import com.fenletix.android.provider.ApiProvider;

public class SwipeToSaveProductsRequest extends PagedRequest<SwipeToSaveProductDetailsResponse> {
    /**
     * Static and final, so every page and every copy asks for the same type without storing it per
     * request.
     */
    private static final String TYPE = "buyable_and_affiliate";

    public SwipeToSaveProductsRequest(ApiProvider apiProvider, String url) {
        super(SwipeToSaveProductDetailsResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<SwipeToSaveProductDetailsResponse> copyWithUrl(String url) {
        return new SwipeToSaveProductsRequest(getApiProvider(), url);
    }

    @Override
    public SwipeToSaveProductDetailsResponse loadDataFromNetwork() {
        return getApiProvider().getProductsApi().getSwipeToSaveProducts(getUrl(), TYPE, getLastView());
    }
}
