/*
 * Fetches a page of a user's followers through the user API. The user is fixed per request,
 * copyWithUrl makes a new instance for another URL with the same user, and each load sends that
 * URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class FollowersForUserRequest extends PagedUsersRequest {

    private final User user;

    public FollowersForUserRequest(ApiProvider apiProvider, User user, String url) {
        super(apiProvider, url);
        this.user = user;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new FollowersForUserRequest(getApiProvider(), user, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().getFollowers(user, getUrl(), getLastView());
    }
}
