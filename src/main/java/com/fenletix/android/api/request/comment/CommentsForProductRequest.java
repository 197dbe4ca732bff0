/*
 * Loads one page of comments for a product. getUrl() from PagedRequest selects the page, and
 * copyWithUrl rebuilds the request with the same product id and CDN flag, so only the URL differs
 * between pages.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.provider.ApiProvider;

public class CommentsForProductRequest extends PagedRequest<CommentsResponse> {
    private final String productId;
    private final boolean useCdn;

    public CommentsForProductRequest(ApiProvider apiProvider, String productId, boolean useCdn, String url) {
        super(CommentsResponse.class, apiProvider, url);

        this.productId = productId;
        this.useCdn = useCdn;
    }

    @Override
    public CommentsForProductRequest copyWithUrl(String newUrl) {
        return new CommentsForProductRequest(getApiProvider(), productId, useCdn, newUrl);
    }

    @Override
    public CommentsResponse loadDataFromNetwork() {
        return getApiProvider().commentService().commentsForProduct(productId, getUrl(), useCdn, getLastView());
    }
}
