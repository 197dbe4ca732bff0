/*
 * Follows every user in the given list with a single user-API call that also sends the last view.
 * The list is stored as passed, not copied, so changes made to it before loading change what is
 * sent.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

import java.util.List;

public class FollowAllUsersRequest extends DefaultRetryListRequest<FollowResponse> {

    private final List<User> users;

    public FollowAllUsersRequest(ApiProvider apiProvider, List<User> users) {
        super(FollowResponse.class, apiProvider);
        this.users = users;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getUserApi().followAll(users, getLastView());
    }
}
