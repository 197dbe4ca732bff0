/*
 * Loads a user's collections through the collection API's getCollectionPreview call, together with
 * the request's last-view value.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionsResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

/**
 * All collections of a user.
 */
public class CollectionsRequest extends AggressiveRetryRequest<CollectionsResponse> {
    private final User user;

    public CollectionsRequest(ApiProvider apiProvider, User user) {
        super(CollectionsResponse.class, apiProvider);
        this.user = user;
    }

    @Override
    public CollectionsResponse loadDataFromNetwork() {
        return getApiProvider().getCollectionApi().getCollectionPreview(user, getLastView());
    }
}
