/*
 * Fetches the friends list through the friends API. Unlike the other requests in this package, it
 * takes no parameters and passes no last view to its call.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FriendsResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class FriendsRequest extends AggressiveRetryRequest<FriendsResponse> {

    public FriendsRequest(ApiProvider apiProvider) {
        super(FriendsResponse.class, apiProvider);
    }

    @Override
    public FriendsResponse loadDataFromNetwork() {
        return getApiProvider().getFriendsApi().getFriends();
    }
}
