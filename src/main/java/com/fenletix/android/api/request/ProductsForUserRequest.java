/*
 * Pages through the products of one user. The user is kept so that copyWithUrl can repeat the
 * query for another page URL. Each run sends the user, the current URL and the last view value to
 * the user API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class ProductsForUserRequest extends PagedProductsRequest<ProductsResponse> {

    private final User user;

    public ProductsForUserRequest(ApiProvider apiProvider, User user, String url) {
        super(ProductsResponse.class, apiProvider, url);
        this.user = user;
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new ProductsForUserRequest(getApiProvider(), user, url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().getProductsForUser(user, getUrl(), getLastView());
    }
}
