/*
 * Posts a comment on a save, in the same way as the product request. The save id and comment body
 * are fixed at construction, and each loadDataFromNetwork call sends them with getLastView() to
 * the comment service's commentOnSave.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class CommentOnSaveRequest extends DefaultRetryItemRequest<CommentCreatedResponse> {

    private final String saveId;
    private final String commentBody;

    public CommentOnSaveRequest(ApiProvider apiProvider, String saveId, String commentBody) {
        super(CommentCreatedResponse.class, apiProvider);

        this.saveId = saveId;
        this.commentBody = commentBody;
    }

    @Override
    public CommentCreatedResponse loadDataFromNetwork() {
        // Nothing is cached in this class, so every call reaches the service again.
        return getApiProvider().commentService().commentOnSave(saveId, commentBody, getLastView());
    }
}
