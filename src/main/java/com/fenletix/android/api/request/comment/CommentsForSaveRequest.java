/*
 * Loads a page of comments for a save. The save id stays fixed while copyWithUrl produces a copy
 * for another URL, and loadDataFromNetwork passes the id, getUrl() and getLastView() to
 * commentsForSave.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.provider.ApiProvider;

public class CommentsForSaveRequest extends PagedRequest<CommentsResponse> {

    /**
     * Unlike the product request, this one has no CDN flag to carry into copies.
     */
    private final String saveId;

    public CommentsForSaveRequest(ApiProvider apiProvider, String saveId, String url) {
        super(CommentsResponse.class, apiProvider, url);

        this.saveId = saveId;
    }

    @Override
    public PagedRequest<CommentsResponse> copyWithUrl(String newUrl) {
        return new CommentsForSaveRequest(getApiProvider(), saveId, newUrl);
    }

    @Override
    public CommentsResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentsForSave(saveId, getUrl(), getLastView());
    }
}
