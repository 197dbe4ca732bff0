/*
 * Reposts one story through the story API, sending only story.getId() and the last view value, so
 * story must be non-null when the request runs.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class RepostStoryRequest extends DefaultRetryListRequest<BaseResponse> {

    private final Story story;

    public RepostStoryRequest(ApiProvider apiProvider, Story story) {
        super(BaseResponse.class, apiProvider);
        this.story = story;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().repostStory(story.getId(), getLastView());
    }
}
