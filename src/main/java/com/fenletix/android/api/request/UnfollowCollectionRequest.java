/*
 * Unfollows a collection on behalf of a given user through the collection API and returns a
 * FollowResponse; the user and the collection are passed as whole objects, not as ids.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnfollowCollectionRequest extends DefaultRetryRequest<FollowResponse> {
    /**
     * The acting user, sent alongside the collection on each call.
     */
    private final User user;
    private final Collection collection;

    public UnfollowCollectionRequest(ApiProvider provider, User user, Collection collection) {
        super(FollowResponse.class, provider);
        this.user = user;
        this.collection = collection;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getCollectionApi().unfollowCollection(user, collection, getLastView());
    }
}
