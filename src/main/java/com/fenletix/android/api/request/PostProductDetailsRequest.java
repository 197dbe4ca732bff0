/*
 * Sends a price and category for an existing product to the scraper API, along with the last view
 * value.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.ProductCategory;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class PostProductDetailsRequest extends DefaultRetryItemRequest<BaseResponse> {

    private final ProductDetail product;
    private final String price;
    private final ProductCategory category;

    public PostProductDetailsRequest(ApiProvider apiProvider, ProductDetail product, String price, ProductCategory category) {
        super(BaseResponse.class, apiProvider);
        this.product = product;
        this.price = price;
        this.category = category;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        // Only product.getId() is read from the ProductDetail, so product must be non-null when
        // the request runs.
        return getApiProvider().getScraperApi().postProductDetails(product.getId(), price, category, getLastView());
    }
}
