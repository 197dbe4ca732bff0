/*
 * Loads a page of reviews through the API provider's review API, using the product-specific call
 * when a product is set and the unfiltered call when it is null. copyWithUrl builds the same
 * request for a different URL and keeps the product.
 */
package com.fenletix.android.api.request.reviews;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.ProductReviewsResponse;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.provider.ApiProvider;

public class ProductReviewsRequest extends PagedRequest<ProductReviewsResponse> {

    private final Product product;

    public ProductReviewsRequest(ApiProvider apiProvider, Product product, String url) {
        super(ProductReviewsResponse.class, apiProvider, url);
        this.product = product;
    }

    @Override public PagedRequest<ProductReviewsResponse> copyWithUrl(String url) {
        return new ProductReviewsRequest(getApiProvider(), product, url);
    }

    @Override
    public ProductReviewsResponse loadDataFromNetwork() {
        // The product id is passed alongside the URL here. The else branch sends the URL alone.
        if (product != null) {
            return getApiProvider().getReviewApi().getProductReviews(getUrl(), product.getId());
        } else {
            return getApiProvider().getReviewApi().getReviews(getUrl());
        }
    }
}
