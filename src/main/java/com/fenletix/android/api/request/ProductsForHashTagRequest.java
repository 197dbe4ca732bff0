/*
 * Pages through the products tagged with one hash tag. The tag is the only query state, so
 * copyWithUrl needs just the tag and the new URL. Each run sends the tag, this instance's URL and
 * the last view value to the hash tag API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.provider.ApiProvider;

public class ProductsForHashTagRequest extends PagedProductsRequest<HashTagWithProductsResponse> {

    private final  HashTag hashTag;

    public ProductsForHashTagRequest(ApiProvider apiProvider, HashTag hashTag, String url) {
        super(HashTagWithProductsResponse.class, apiProvider, url);
        this.hashTag = hashTag;
    }

    @Override
    public PagedProductsRequest<HashTagWithProductsResponse> copyWithUrl(String url) {
        return new ProductsForHashTagRequest(getApiProvider(), hashTag, url);
    }

    @Override
    public HashTagWithProductsResponse loadDataFromNetwork() {
        return getApiProvider().getHashTagApi().getProductsForHashTag(hashTag, getUrl(), getLastView());
    }
}
