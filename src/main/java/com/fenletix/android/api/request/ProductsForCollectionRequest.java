/*
 * Pages through the products of one user's collection. Each instance keeps the user and
 * collection, and copyWithUrl rebuilds it with a new URL so every page repeats the same query.
 * loadDataFromNetwork passes the user, the collection, the current URL and the last view value to
 * the collection API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class ProductsForCollectionRequest extends PagedProductsRequest<CollectionWithProductsResponse> {

    private final User user;
    private final Collection collection;

    public ProductsForCollectionRequest(ApiProvider apiProvider, User user, Collection collection, String url) {
        super(CollectionWithProductsResponse.class, apiProvider, url);
        this.user = user;
        this.collection = collection;
    }

    @Override
    public PagedProductsRequest<CollectionWithProductsResponse> copyWithUrl(String url) {
        return new ProductsForCollectionRequest(getApiProvider(), user, collection, url);
    }

    @Override
    public CollectionWithProductsResponse loadDataFromNetwork() {
        return getApiProvider().getCollectionApi().getProductsForCollection(user, collection, getUrl(), getLastView());
    }
}
