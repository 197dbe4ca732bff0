/*
 * Sends a new collection's name, optional description and optional category to the collection
 * API's createCollection and returns the resulting CollectionResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.model.CollectionCategory;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

/**
 * Creates a collection of the signed-in user; description and category may be null.
 */
public class CreateCollectionRequest extends DefaultRetryItemRequest<CollectionResponse> {
    private final String name;
    private final String description;
    private final CollectionCategory category;

    /**
     * Name-only form: description and category are passed on as null.
     */
    public CreateCollectionRequest(ApiProvider apiProvider, String name) {
        this(apiProvider, name, null, null);
    }

    public CreateCollectionRequest(ApiProvider apiProvider, String name, String description, CollectionCategory category) {
        super(CollectionResponse.class, apiProvider);
        this.name = name;
        this.description = description;
        this.category = category;
    }

    @Override
    public CollectionResponse loadDataFromNetwork() {
        // All three values are passed through as given, nulls included, together with the
        // last-view value.
        return getApiProvider().getCollectionApi().createCollection(name, description, category, getLastView());
    }
}
