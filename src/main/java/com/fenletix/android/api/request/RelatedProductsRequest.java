/*
 * Pages through products related to one product, identified by product id and save id. copyWithUrl
 * carries both ids to the next page.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class RelatedProductsRequest extends PagedProductsRequest<ProductsResponse> {

    /**
     * Fixed type value sent to the related-products call on every page.
     */
    private static final String TYPE = "buyable_and_affiliate";

    private final String productId;
    private final String saveId;

    public RelatedProductsRequest(ApiProvider apiProvider, String productId, String saveId, String url) {
        super(ProductsResponse.class, apiProvider, url);
        this.productId = productId;
        this.saveId = saveId;
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new RelatedProductsRequest(getApiProvider(), productId, saveId, url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getRelatedProducts(productId, saveId, TYPE, getUrl(), getLastView());
    }
}
