/*
 * Fetches a page of a collection's followers. The stored CollectionWithUser is unpacked only at
 * load time into the separate user and collection arguments the collection API expects.
 * copyWithUrl passes the same wrapper object on, so every page refers to the same pairing.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.CollectionWithUser;
import com.fenletix.android.provider.ApiProvider;

public class FollowersForCollectionRequest extends PagedUsersRequest {

    private final CollectionWithUser collectionWithUser;

    public FollowersForCollectionRequest(ApiProvider apiProvider, CollectionWithUser collectionWithUser, String url) {
        super(apiProvider, url);
        this.collectionWithUser = collectionWithUser;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new FollowersForCollectionRequest(getApiProvider(), collectionWithUser, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        // A null user or collection inside the wrapper is not checked here; it reaches the API
        // call as it is.
        return getApiProvider().getCollectionApi().getFollowers(collectionWithUser.getUser(), collectionWithUser.getCollection(),
                getUrl(),
                getLastView());
    }
}
