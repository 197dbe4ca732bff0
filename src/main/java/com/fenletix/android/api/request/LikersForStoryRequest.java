/*
 * Fetches a page of users who liked a story through the story API, which is given the whole Story
 * object. copyWithUrl keeps the same story and swaps the URL. Each load sends the story, the
 * current URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;

public class LikersForStoryRequest extends PagedUsersRequest {

    private final Story story;

    public LikersForStoryRequest(ApiProvider apiProvider, Story story, String url) {
        super(apiProvider, url);
        this.story = story;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new LikersForStoryRequest(getApiProvider(), story, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().getLikers(story, getUrl(), getLastView());
    }
}
