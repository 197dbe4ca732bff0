/*
 * Unlikes a story by sending the story's id and the last view to the story API, returning a
 * LikeResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryRequest;

public class UnlikeStoryRequest extends DefaultRetryRequest<LikeResponse> {
    private final Story story;

    public UnlikeStoryRequest(ApiProvider apiProvider, Story story) {
        super(LikeResponse.class, apiProvider);
        this.story = story;
    }

    @Override
    public LikeResponse loadDataFromNetwork() {
        // The id is read from the story when this runs, so the story must not be null.
        return getApiProvider().getStoryApi().unlikeStory(story.getId(), getLastView());
    }
}
