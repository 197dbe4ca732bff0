/*
 * Loads the collection categories from the settings API, passing the request's last-view value; it
 * takes no other input.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionCategoriesResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class CollectionCategoriesRequest extends AggressiveRetryRequest<CollectionCategoriesResponse> {
    public CollectionCategoriesRequest(ApiProvider apiProvider) {
        super(CollectionCategoriesResponse.class, apiProvider);
    }

    @Override
    public CollectionCategoriesResponse loadDataFromNetwork() {
        return getApiProvider().getSettingsApi().getCollectionCategories(getLastView());
    }
}
