/*
 * Loads one page of products for a shop phrase named by a slug, sending the page url, the slug and
 * the last view to the products API. Moving to another page means copying the request with a new
 * url.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ShopPhraseProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class ShopPhraseProductsRequest extends PagedProductsRequest<ShopPhraseProductsResponse> {
    private final String slug;

    public ShopPhraseProductsRequest(ApiProvider provider, String url, String slug) {
        super(ShopPhraseProductsResponse.class, provider, url);
        this.slug = slug;
    }

    @Override
    public PagedProductsRequest<ShopPhraseProductsResponse> copyWithUrl(String url) {
        // Carries the same slug into the copy, so only the page url differs between pages of one
        // phrase.
        return new ShopPhraseProductsRequest(getApiProvider(), url, slug);
    }

    @Override
    public ShopPhraseProductsResponse loadDataFromNetwork() {
        return getApiProvider().getProductsApi().getShopPhraseProducts(getUrl(), slug, getLastView());
    }
}
