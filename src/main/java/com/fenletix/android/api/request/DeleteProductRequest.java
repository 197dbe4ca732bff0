/*
 * Asks the product API to delete a product by its id and returns a ProductDeletionResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

/**
 * Deletes one of the signed-in user's products.
 */
public class DeleteProductRequest extends DefaultRetryItemRequest<ProductDeletionResponse> {
    private final String productId;

    public DeleteProductRequest(ApiProvider apiProvider, String productId) {
        super(ProductDeletionResponse.class, apiProvider);
        this.productId = productId;
    }

    @Override
    public ProductDeletionResponse loadDataFromNetwork() {
        // The id is passed through unchanged.
        return getApiProvider().getProductApi().deleteProduct(productId, getLastView());
    }
}
