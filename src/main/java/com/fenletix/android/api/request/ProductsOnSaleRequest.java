/*
 * Pages through products on sale. It has no query state beyond the URL, so copyWithUrl only
 * carries the new URL, and each run sends the URL and the last view value to the on-sale API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class ProductsOnSaleRequest extends PagedProductsRequest<ProductsResponse> {

    public ProductsOnSaleRequest(ApiProvider apiProvider, String url) {
        super(ProductsResponse.class, apiProvider, url);
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new ProductsOnSaleRequest(getApiProvider(), url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getOnSaleApi().getProductsOnSale(getUrl(), getLastView());
    }
}
