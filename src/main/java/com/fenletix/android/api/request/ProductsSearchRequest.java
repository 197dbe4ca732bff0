/*
 * Pages through product search results for a query string and filter. copyWithUrl keeps both, so
 * later pages repeat the same search.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.provider.ApiProvider;

public class ProductsSearchRequest extends PagedProductsRequest<ProductSearchResponse> {

    /**
     * Sent unchanged with every page of every search made by this class.
     */
    private static final String SEARCH_TYPE = "high_priority_first";

    private final String query;
    private final ProductSearchFilter filter;

    public ProductsSearchRequest(ApiProvider apiProvider, String query, ProductSearchFilter filter, String url) {
        super(ProductSearchResponse.class, apiProvider, url);
        this.query = query;
        this.filter = filter;
    }

    @Override
    public PagedProductsRequest<ProductSearchResponse> copyWithUrl(String url) {
        return new ProductsSearchRequest(getApiProvider(), query, filter, url);
    }

    @Override
    public ProductSearchResponse loadDataFromNetwork() {
        return getApiProvider().getSearchApi().searchProducts(query, filter, SEARCH_TYPE, getUrl(), getLastView());
    }
}
