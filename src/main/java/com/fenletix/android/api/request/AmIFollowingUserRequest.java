/*
 * Asks the user API whether the signed-in user follows the given user, passing the request's
 * last-view value along.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.AmIFollowingUserResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class AmIFollowingUserRequest extends AggressiveRetryRequest<AmIFollowingUserResponse> {
    private final User user;

    public AmIFollowingUserRequest(ApiProvider apiProvider, User user) {
        super(AmIFollowingUserResponse.class, apiProvider);
        this.user = user;
    }

    @Override
    public AmIFollowingUserResponse loadDataFromNetwork() {
        // The user is only read here, when the request runs, not when it is built.
        return getApiProvider().getUserApi().isFollowingUser(user, getLastView());
    }
}
