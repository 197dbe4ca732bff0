/*
 * Fetches one story by id from the story API with the last view and returns a StoryResponse; retry
 * behaviour comes from AggressiveRetryRequest.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class StoryRequest extends AggressiveRetryRequest<StoryResponse> {
    private final String storyId;

    public StoryRequest(ApiProvider provider, String storyId) {
        super(StoryResponse.class, provider);
        this.storyId = storyId;
    }

    @Override
    public StoryResponse loadDataFromNetwork() {
        return getApiProvider().getStoryApi().getStory(storyId, getLastView());
    }
}
