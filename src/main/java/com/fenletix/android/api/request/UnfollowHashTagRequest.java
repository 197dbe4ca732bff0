/*
 * Unfollows one hashtag by passing the HashTag object and the last view to the hashtag API,
 * returning a FollowResponse; retry behaviour comes from DefaultRetryRequest, and the hashtag is
 * the only state held.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnfollowHashTagRequest extends DefaultRetryRequest<FollowResponse> {
    private final HashTag hashTag;

    public UnfollowHashTagRequest(ApiProvider apiProvider, HashTag hashTag) {
        super(FollowResponse.class, apiProvider);
        this.hashTag = hashTag;
    }

    @Override
    public FollowResponse loadDataFromNetwork() {
        return getApiProvider().getHashTagApi().unfollowHashTag(hashTag, getLastView());
    }
}
