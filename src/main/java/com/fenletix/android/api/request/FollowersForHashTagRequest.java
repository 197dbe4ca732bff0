/*
 * Fetches a page of a hashtag's followers through the hashtag API. The tag is fixed at
 * construction, and copyWithUrl creates a new request for the same tag with a different URL. Each
 * load sends the current URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.provider.ApiProvider;

public class FollowersForHashTagRequest extends PagedUsersRequest {

    private final HashTag hashTag;

    public FollowersForHashTagRequest(ApiProvider apiProvider, HashTag hashTag, String url) {
        super(apiProvider, url);
        this.hashTag = hashTag;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new FollowersForHashTagRequest(getApiProvider(), hashTag, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getHashTagApi().getFollowers(hashTag, getUrl(), getLastView());
    }
}
