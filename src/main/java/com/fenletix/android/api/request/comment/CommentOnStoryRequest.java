/*
 * Posts a comment on a Story object rather than on an id. The story and text are stored at
 * construction and passed with getLastView() to commentOnStory, whose CommentCreatedResponse is
 * returned as it is.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class CommentOnStoryRequest extends DefaultRetryItemRequest<CommentCreatedResponse> {

    private final Story story;
    private final String commentBody;

    /**
     * Unlike the product and save requests, the comment text comes before the target here, so
     * callers must not swap the two.
     */
    public CommentOnStoryRequest(ApiProvider apiProvider, String commentBody, Story story) {
        super(CommentCreatedResponse.class, apiProvider);

        this.story = story;
        this.commentBody = commentBody;
    }

    @Override
    public CommentCreatedResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentOnStory(story, commentBody, getLastView());
    }
}
