/*
 * Fetches one page of trending products by handing the stored URL, a fixed ranking type and the
 * last viewed item from the paged base class to the product API, and caches each response for
 * three hours under a key built from the URL, a fixed endpoint path and that type.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class TrendingProductsRequest extends PagedProductsRequest<ProductsResponse> {

    /**
     * Sent as the ranking type on every call and folded into the cache key, so both always name
     * the same ranking.
     */
    private final String type = "recent_orders_in_7_days";

    public TrendingProductsRequest(ApiProvider apiProvider, String url) {
        super(ProductsResponse.class, apiProvider, url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getTrendingProducts(getUrl(), type, getLastView());
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new TrendingProductsRequest(getApiProvider(), url);
    }

    @Override
    public String getCacheKey() {
        return getCacheKey(getUrl(), "products/trending?product_categories_from_settings=1", type);
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public long getTtl() {
        // three hours
        return 10800000L;
    }

}
