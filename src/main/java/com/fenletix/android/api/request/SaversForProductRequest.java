/*
 * Pages through the users who saved a product. Only product.getId() is sent with the current URL
 * and the last view value, and copyWithUrl keeps the Product for later pages.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.provider.ApiProvider;

public class SaversForProductRequest extends PagedUsersRequest {

    private final Product product;

    public SaversForProductRequest(ApiProvider apiProvider, Product product, String url) {
        super(apiProvider, url);
        this.product = product;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new SaversForProductRequest(getApiProvider(), product, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getSavers(product.getId(), getUrl(), getLastView());
    }
}
