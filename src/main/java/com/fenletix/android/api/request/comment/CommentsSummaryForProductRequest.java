/*
 * Fetches a page of comment summaries for a product, typed only as BasePagedResponse rather than
 * CommentsResponse. Like the full comments request, it carries a product id and a CDN flag, which
 * copyWithUrl repeats so that a copy differs only by URL.
 */
package com.fenletix.android.api.request.comment;

import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.provider.ApiProvider;

public class CommentsSummaryForProductRequest extends PagedRequest<BasePagedResponse> {
    private final String productId;
    private final boolean useCdn;

    public CommentsSummaryForProductRequest(ApiProvider apiProvider, String productId, boolean useCdn, String url) {
        super(BasePagedResponse.class, apiProvider, url);

        this.productId = productId;
        this.useCdn = useCdn;
    }

    @Override
    public CommentsSummaryForProductRequest copyWithUrl(String newUrl) {
        return new CommentsSummaryForProductRequest(getApiProvider(), productId, useCdn, newUrl);
    }

    @Override
    public BasePagedResponse loadDataFromNetwork() {
        // Arguments go in the order id, URL, CDN flag, last view, as in commentsForProduct.
        return getApiProvider().commentService().commentsSummaryForProduct(productId, getUrl(), useCdn, getLastView());
    }
}
