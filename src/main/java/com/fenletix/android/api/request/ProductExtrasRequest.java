/*
 * Loads extra data for one product id from the product API. It passes only the product id, with no
 * last view value, and extends AggressiveRetryRequest rather than a default retry class.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductExtrasResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ProductExtrasRequest extends AggressiveRetryRequest<ProductExtrasResponse> {

    private final String productId;

    public ProductExtrasRequest(ApiProvider apiProvider, String productId) {
        super(ProductExtrasResponse.class, apiProvider);
        this.productId = productId;
    }

    @Override
    public ProductExtrasResponse loadDataFromNetwork() {
        return getApiProvider().getProductApi().getProductExtras(productId);
    }
}
