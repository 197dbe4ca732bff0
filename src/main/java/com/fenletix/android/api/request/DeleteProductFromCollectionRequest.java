/*
 * Removes one product, given by its id, from the given collection through the product API, which
 * returns a ProductDeletionResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class DeleteProductFromCollectionRequest extends DefaultRetryItemRequest<ProductDeletionResponse> {
    private final String productId;
    private final Collection collection;

    public DeleteProductFromCollectionRequest(ApiProvider apiProvider, String productId, Collection collection) {
        super(ProductDeletionResponse.class, apiProvider);
        this.productId = productId;
        this.collection = collection;
    }

    @Override
    public ProductDeletionResponse loadDataFromNetwork() {
        // The whole Collection object is passed, not just its id.
        return getApiProvider().getProductApi().removeProductFromCollection(productId, collection, getLastView());
    }
}
