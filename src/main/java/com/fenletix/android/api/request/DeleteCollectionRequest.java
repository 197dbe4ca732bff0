/*
 * Deletes a collection by its id through the collection API and returns the plain BaseResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class DeleteCollectionRequest extends DefaultRetryItemRequest<BaseResponse> {
    private final String collectionId;

    public DeleteCollectionRequest(ApiProvider apiProvider, String collectionId) {
        super(BaseResponse.class, apiProvider);
        this.collectionId = collectionId;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        // The id is passed through unchanged.
        return getApiProvider().getCollectionApi().deleteCollection(collectionId, getLastView());
    }
}
