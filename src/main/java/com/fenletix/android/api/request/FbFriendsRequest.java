/*
 * Loads one page of the user's Facebook friends from the friends API, using the page URL the
 * request holds.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FbFriendsResponse;
import com.fenletix.android.provider.ApiProvider;

/**
 * One page of the user's Facebook friends.
 */
public class FbFriendsRequest extends PagedRequest<FbFriendsResponse> {
    public FbFriendsRequest(ApiProvider apiProvider, String url) {
        super(FbFriendsResponse.class, apiProvider, url);
    }

    /**
     * Used for paging: the copy carries only the new URL.
     */
    @Override
    public PagedRequest<FbFriendsResponse> copyWithUrl(String url) {
        return new FbFriendsRequest(getApiProvider(), url);
    }

    @Override
    public FbFriendsResponse loadDataFromNetwork() {
        return getApiProvider().getFriendsApi().getFbFriends(getUrl(), getLastView());
    }
}
