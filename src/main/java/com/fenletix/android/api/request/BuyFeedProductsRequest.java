/*
 * Loads one page of buyable products from the products API, using the filter together with the URL
 * of the page.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.provider.ApiProvider;

/**
 * One page of buyable products (products/buyable) matching the filter.
 */
public class BuyFeedProductsRequest extends PagedProductsRequest<ProductsResponse> {
    /**
     * Kept so that every page copy searches with the same filter.
     */
    private final ProductSearchFilter filter;

    public BuyFeedProductsRequest(ApiProvider apiProvider, ProductSearchFilter filter, String url) {
        super(ProductsResponse.class, apiProvider, url);
        this.filter = filter;
    }

    /**
     * Used for paging: gives a request for another page URL, such as the next-page link, that
     * keeps the same filter.
     */
    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new BuyFeedProductsRequest(getApiProvider(), filter, url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getProductsApi().searchProducts(filter, getUrl(), getLastView());
    }
}
