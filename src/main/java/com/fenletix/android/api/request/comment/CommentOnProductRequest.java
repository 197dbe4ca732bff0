/*
 * Posts a comment on one product. The constructor keeps the product id and comment text, and
 * loadDataFromNetwork passes both, with the base class's getLastView() value, to the comment
 * service and returns its CommentCreatedResponse.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class CommentOnProductRequest extends DefaultRetryItemRequest<CommentCreatedResponse> {

    private final String productId;
    private final String commentBody;

    public CommentOnProductRequest(ApiProvider apiProvider, String productId, String commentBody) {
        // The class literal names the same type as the generic parameter.
        super(CommentCreatedResponse.class, apiProvider);

        this.productId = productId;
        this.commentBody = commentBody;
    }

    @Override
    public CommentCreatedResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentOnProduct(productId, commentBody, getLastView());
    }
}
