/*
 * Likes a story through the story API, sending only the story's id, not the whole object.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.LikeResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class LikeStoryRequest extends DefaultRetryListRequest<LikeResponse> {

    private final Story story;

    public LikeStoryRequest(ApiProvider apiProvider, Story story) {
        super(LikeResponse.class, apiProvider);
        this.story = story;
    }

    @Override
    public LikeResponse loadDataFromNetwork() {
        // The story's id is read here rather than in the constructor, so a null story fails only
        // when loading starts.
        return getApiProvider().getStoryApi().like(story.getId(), getLastView());
    }
}
