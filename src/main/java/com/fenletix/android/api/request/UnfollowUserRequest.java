/*
 * Unfollows a user through the user API, sending the User object and the last view and returning a
 * FollowResponse; retry behaviour comes from DefaultRetryRequest.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnfollowUserRequest extends DefaultRetryRequest<FollowResponse> {
    private final User user;

    public UnfollowUserRequest(ApiProvider apiProvider, User user) {
        super(FollowResponse.class, apiProvider);
        this.user = user;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().unfollowUser(user, getLastView());
    }
}
