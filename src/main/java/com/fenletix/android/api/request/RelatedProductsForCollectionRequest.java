/*
 * Loads one page of products related to a user's collection. The constructor fixes the user and
 * collection ids. copyWithUrl makes the same request for another page URL, and loadDataFromNetwork
 * sends both ids, the current page URL and getLastView() to the collections API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class RelatedProductsForCollectionRequest extends PagedProductsRequest<ProductsResponse> {
    private final String userId;
    private final String collectionId;

    public RelatedProductsForCollectionRequest(ApiProvider apiProvider,
                                               String userId,
                                               String collectionId,
                                               String paginationUrl) {
        super(ProductsResponse.class, apiProvider, paginationUrl);
        this.userId = userId;
        this.collectionId = collectionId;
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String paginationUrl) {
        return new RelatedProductsForCollectionRequest(getApiProvider(), userId, collectionId, paginationUrl);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getCollectionsApi().getRelatedProducts(userId, collectionId, getUrl(), getLastView());
    }

}
