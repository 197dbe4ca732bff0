/*
 * Deletes a story through the story API, sending only the story's id.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class DeleteStoryRequest extends DefaultRetryItemRequest<BaseResponse> {
    private final Story story;

    public DeleteStoryRequest(ApiProvider apiProvider, Story story) {
        super(BaseResponse.class, apiProvider);
        this.story = story;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        // The story must be non-null; its id is read only when the request runs.
        return getApiProvider().getStoryApi().deleteStory(story.getId(), getLastView());
    }
}
