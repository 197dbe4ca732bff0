/*
 * Fetches one user by id from the user API and returns a UserResponse; unlike its siblings it
 * passes only the id and no last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class UserRequest extends AggressiveRetryRequest<UserResponse> {
    private final String userId;

    public UserRequest(ApiProvider provider, String userId) {
        super(UserResponse.class, provider);
        this.userId = userId;
    }

    @Override
    public UserResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().getUser(userId);
    }
}
