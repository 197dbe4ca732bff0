/*
 * Fetches a page of a user's collections from the collection API. copyWithUrl keeps the same user
 * and swaps the URL.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class PagedCollectionRequest extends PagedRequest<CollectionsPagedResponse> {

    private final User user;

    public PagedCollectionRequest(ApiProvider apiProvider, User user, String url) {
        super(CollectionsPagedResponse.class, apiProvider, url);
        this.user = user;
    }

    @Override
    public PagedRequest<CollectionsPagedResponse> copyWithUrl(String url) {
        return new PagedCollectionRequest(getApiProvider(), user, url);
    }

    @Override
    public CollectionsPagedResponse loadDataFromNetwork() {
        // This API takes the URL before the user, the reverse of the other paged calls here, so
        // keep the argument order as it is.
        return getApiProvider().getCollectionApi().getUserCollections(getUrl(), user, getLastView());
    }
}
