/*
 * Asks the scraper API to scrape the product at the given page URL and returns the scraped result.
 * The last view value is sent along.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ScrapeProductRequest extends AggressiveRetryRequest<ScrapeProductResponse> {

    private final String productUrl;

    public ScrapeProductRequest(ApiProvider apiProvider, String productUrl) {
        super(ScrapeProductResponse.class, apiProvider);
        this.productUrl = productUrl;
    }

    @Override
    public ScrapeProductResponse loadDataFromNetwork() {
        return getApiProvider().getScraperApi().scrapeProduct(productUrl, getLastView());
    }
}
