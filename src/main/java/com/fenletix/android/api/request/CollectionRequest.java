/*
 * Loads a single collection from the collection API, identified by the owner's username together
 * with the collection's slug or id.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

/**
 * One collection of a user, by its slug or id.
 */
public class CollectionRequest extends AggressiveRetryRequest<CollectionResponse> {
    private final String username;
    private final String slugOrId;

    public CollectionRequest(ApiProvider apiProvider, String username, String slugOrId) {
        super(CollectionResponse.class, apiProvider);
        this.username = username;
        this.slugOrId = slugOrId;
    }

    @Override
    public CollectionResponse loadDataFromNetwork() {
        // Both values are passed through unchanged; the API call decides how slugOrId is matched.
        return getApiProvider().getCollectionApi().getCollectionBySlug(username, slugOrId, getLastView());
    }
}
