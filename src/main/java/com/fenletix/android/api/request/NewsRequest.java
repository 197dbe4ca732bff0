/*
 * Fetches a page of the news feed from the feed API. It holds no state beyond the URL, so
 * copyWithUrl needs only the provider and the new URL. Loading sends that URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.provider.ApiProvider;

public class NewsRequest extends PagedRequest<FeedResponse> {

    public NewsRequest(ApiProvider apiProvider, String url) {
        super(FeedResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<FeedResponse> copyWithUrl(String url) {
        return new NewsRequest(getApiProvider(), url);
    }

    @Override
    public FeedResponse loadDataFromNetwork() {
        return getApiProvider().getFeedApi().getNews(getUrl(), getLastView());
    }
}
