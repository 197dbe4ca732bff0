/*
 * Fetches the scraper script from the scraper API and returns it as a plain String response.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ScraperJsRequest extends AggressiveRetryRequest<String> {

    public ScraperJsRequest(ApiProvider apiProvider) {
        super(String.class, apiProvider);
    }

    @Override
    public String loadDataFromNetwork() {
        return getApiProvider().getScraperApi().getScraperJs();
    }
}
