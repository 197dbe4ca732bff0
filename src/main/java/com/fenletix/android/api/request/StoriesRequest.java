/*
 * Loads a user's stories page by page through the story API; the user stays fixed while
 * copyWithUrl produces a request for another page url.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoriesResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

public class StoriesRequest extends PagedRequest<StoriesResponse> {
    private final User user;

    public StoriesRequest(ApiProvider apiProvider, User user, String url) {
        super(StoriesResponse.class, apiProvider, url);
        this.user = user;
    }

    @Override
    public StoriesRequest copyWithUrl(String url) {
        return new StoriesRequest(getApiProvider(), user, url);
    }

    @Override
    public StoriesResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().getStories(user, getUrl(), getLastView());
    }
}
