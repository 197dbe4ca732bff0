/*
 * Fetches a page of the feed's products, sending a fixed type string and an optional refresh flag
 * along with the URL and the last view. The flag is ordinary mutable state, and copyWithUrl
 * carries it to the copy, so later pages keep whatever setting this request had.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.MagicFeedProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public class MagicFeedProductsRequest extends PagedRequest<MagicFeedProductsResponse> {

    /**
     * Sent unchanged as the type argument on every load.
     */
    private static final String TYPE = "no_affiliate_in_mf";

    /**
     * Defaults to false. It changes only through the setter or the private copying constructor and
     * is read at load time.
     */
    private boolean appendRefreshParam;

    public MagicFeedProductsRequest(ApiProvider apiProvider, String url) {
        super(MagicFeedProductsResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<MagicFeedProductsResponse> copyWithUrl(String url) {
        return new MagicFeedProductsRequest(getApiProvider(), appendRefreshParam, url);
    }

    public void setAppendRefreshParam(boolean appendRefreshParam) {
        this.appendRefreshParam = appendRefreshParam;
    }

    /**
     * Used only by copyWithUrl. It chains to the public constructor and then restores the flag,
     * because that constructor leaves it false.
     */
    private MagicFeedProductsRequest(ApiProvider apiProvider, boolean refresh, String url) {
        this(apiProvider, url);
        appendRefreshParam = refresh;
    }

    @Override
    public MagicFeedProductsResponse loadDataFromNetwork() {
        return getApiProvider().getFeedApi().getMagicFeedProducts(getUrl(), TYPE, appendRefreshParam, getLastView());
    }
}
