/*
 * Searches stores for a text query one page at a time; each request holds the query and one page
 * url and passes both, with the last view, to the search API.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoreSearchResponse;
import com.fenletix.android.provider.ApiProvider;

public class StoreSearchRequest extends PagedRequest<StoreSearchResponse> {
    private final String query;

    public StoreSearchRequest(ApiProvider apiProvider, String query, String url) {
        super(StoreSearchResponse.class, apiProvider, url);
        this.query = query;
    }

    @Override
    public PagedRequest<StoreSearchResponse> copyWithUrl(String url) {
        // Keeps the query so the copy searches the same text, only at another page url.
        return new StoreSearchRequest(getApiProvider(), query, url);
    }

    @Override
    public StoreSearchResponse loadDataFromNetwork() {
        return getApiProvider().getSearchApi().searchStores(query, getUrl(), getLastView());
    }
}
