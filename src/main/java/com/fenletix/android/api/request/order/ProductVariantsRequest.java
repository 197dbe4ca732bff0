/*
 * Loads the variants of a product through productVariants, passing the product id, getLastView()
 * and a title suffix.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ProductVariantsRequest extends AggressiveRetryRequest<ProductVariantResponse> {

    private final String productId;
    private final String titleSuffix;

    public ProductVariantsRequest(ApiProvider apiProvider, String productId, String titleSuffix) {
        super(ProductVariantResponse.class, apiProvider);

        this.productId = productId;
        this.titleSuffix = titleSuffix;
    }

    @Override
    public ProductVariantResponse loadDataFromNetwork() {
        // Here getLastView() sits between the id and titleSuffix rather than last, as it is in the
        // other order calls, so keep this order when editing.
        return getApiProvider().orderService().productVariants(productId, getLastView(), titleSuffix);
    }

}
