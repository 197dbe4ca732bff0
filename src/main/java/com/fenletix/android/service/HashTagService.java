/*
 * Wraps the hashtag endpoints: following and unfollowing a tag, fetching a tag by name, and paging
 * through its followers and its products. Each method copies the tag's id or name into the map
 * from buildLastViewParams, under the name of the placeholder in the path. It then issues one
 * request through getRestClient.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.api.response.HashtagResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HashTagService extends ApiEndpoints {


    @Inject
    public HashTagService(ApiClient client) {
        super(client);
    }

    /**
     * Follow and unfollow use the same "tags/{id}/followers" path and differ only in HTTP method:
     * post here, delete in unfollowHashTag.
     */
    public FollowResponse follow(HashTag tag, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", tag.getId());

        String url = "tags/{id}/followers";

        // This post overload takes no body, so the tag id in params is all the request carries
        // besides the last-view values.
        return getRestClient().post(url, FollowResponse.class, params, false);
    }

    public HashtagResponse getHashtag(String hashtagName, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("name", hashtagName);

        String url = "tags/show?name={name}";

        return getRestClient().get(url, HashtagResponse.class, params, true);
    }

    public UsersResponse getFollowers(HashTag tag, String url, String sourceView) {

        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", tag.getId());

        // A caller-supplied url, such as a next page, goes to defaultIfNull with the first-page
        // path as the fallback. The id is put in params either way.
        url = defaultIfNull(url, "tags/{id}/followers");

        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public HashTagWithProductsResponse getProductsForHashTag(HashTag tag, String url, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", tag.getId());

        url = defaultIfNull(url, "tags/{id}");

        HashTagWithProductsResponse response;
        response = getRestClient().get(url, HashTagWithProductsResponse.class, params, true);
        // Only this method and the two sales calls pass their result through decodeResponse before
        // returning it.
        decodeResponse(response);
        return response;
    }

    public FollowResponse unfollowHashTag(HashTag tag, String sourceView) {

        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", tag.getId());

        String url = "tags/{id}/followers";

        return getRestClient().delete(url, FollowResponse.class, params, false);
    }
}
