/*
 * Loads a page of comments for a Story. copyWithUrl gives the copy the same Story instance rather
 * than an id, and loadDataFromNetwork passes it with getUrl() and getLastView() to
 * commentsForStory.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.provider.ApiProvider;

public class CommentsForStoryRequest extends PagedRequest<CommentsResponse> {

    private final Story story;

    public CommentsForStoryRequest(ApiProvider apiProvider, Story story, String url) {
        super(CommentsResponse.class, apiProvider, url);

        this.story = story;
    }

    @Override
    public PagedRequest<CommentsResponse> copyWithUrl(String newUrl) {
        // The Story reference is shared, so any change to it after construction is also seen by
        // copies made here.
        return new CommentsForStoryRequest(getApiProvider(), story, newUrl);
    }

    @Override
    public CommentsResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentsForStory(story, getUrl(), getLastView());
    }

}
