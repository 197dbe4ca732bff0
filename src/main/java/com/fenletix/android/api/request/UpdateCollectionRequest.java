/*
 * Updates a collection's name, description and category, found by id, through the collection API
 * and returns a BaseResponse. All four values are fixed at construction, so every call to
 * loadDataFromNetwork sends the same update.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.CollectionCategory;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class UpdateCollectionRequest extends DefaultRetryItemRequest<BaseResponse> {
    private final String id;
    private final String name;
    private final String description;
    /**
     * Passed to the API unchanged; no validation or null check happens in this class.
     */
    private final CollectionCategory category;

    public UpdateCollectionRequest(ApiProvider apiProvider, String id, String name, String description,
                                   CollectionCategory category) {
        super(BaseResponse.class, apiProvider);
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
    }


    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getCollectionApi().updateCollection(id, name, description, category, getLastView());
    }
}
