/*
 * Pages through the users who reposted a story. The whole Story object, not just its id, is passed
 * to the story API with the current URL and the last view value, and copyWithUrl keeps it for
 * later pages.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;

public class RepostersForStoryRequest extends PagedUsersRequest {

    private final Story story;

    public RepostersForStoryRequest(ApiProvider apiProvider, Story story, String url) {
        super(apiProvider, url);
        this.story = story;
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new RepostersForStoryRequest(getApiProvider(), story, url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().getReposters(story, getUrl(), getLastView());
    }
}
