/*
 * Loads top stores page by page from the top API, narrowed by an IFollowable.Filter that every
 * page shares; copyWithUrl keeps the filter and swaps only the page url.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.provider.ApiProvider;

public class TopStoresRequest extends PagedRequest<StoresListResponse> {
    private final IFollowable.Filter filter;

    public TopStoresRequest(ApiProvider apiProvider, IFollowable.Filter filter, String url) {
        super(StoresListResponse.class, apiProvider, url);
        // Kept for the lifetime of the request; it is not null-checked here and reaches
        // getTopStores as is.
        this.filter = filter;
    }

    @Override
    public PagedRequest<StoresListResponse> copyWithUrl(String url) {
        return new TopStoresRequest(getApiProvider(), filter, url);
    }

    @Override
    public StoresListResponse loadDataFromNetwork() {
        return getApiProvider().getTopApi().getTopStores(filter, getUrl(), getLastView());
    }
}
