/*
 * Removes a repost of a story by sending only the story's id, with the last view, to the story
 * API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnRepostStoryRequest extends DefaultRetryRequest<BaseResponse> {
    private final Story story;

    public UnRepostStoryRequest(ApiProvider apiProvider, Story story) {
        super(BaseResponse.class, apiProvider);
        this.story = story;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        // The story must be non-null by the time this runs, because its id is read here rather
        // than in the constructor.
        return getApiProvider().getStoryApi().unrepostStory(story.getId(), getLastView());
    }
}
