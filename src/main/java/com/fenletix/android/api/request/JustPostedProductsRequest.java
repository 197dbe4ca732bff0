/*
 * Fetches a page of just-posted products from the feed API, using the PagedProductsRequest base.
 * copyWithUrl rebuilds the request with only the provider and a new URL, because it holds no other
 * state. Loading sends that URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class JustPostedProductsRequest extends PagedProductsRequest<ProductsResponse> {

    public JustPostedProductsRequest(ApiProvider apiProvider, String url) {
        super(ProductsResponse.class, apiProvider, url);
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new JustPostedProductsRequest(getApiProvider(), url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getFeedApi().getJustPostedProducts(getUrl(), getLastView());
    }
}
