package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.provider.ApiProvider;

/**
 * One page of the grid feed of the people and stores the user follows.
 */
public class FeedProductsRequest extends PagedRequest<FeedProductsResponse> {
    public FeedProductsRequest(ApiProvider apiProvider, String url) {
        super(FeedProductsResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<FeedProductsResponse> copyWithUrl(String url) {
        return new FeedProductsRequest(getApiProvider(), url);
    }

    @Override
    public FeedProductsResponse loadDataFromNetwork() {
        return getApiProvider().getFeedApi().getGridFeed(getUrl(), getLastView());
    }
}
