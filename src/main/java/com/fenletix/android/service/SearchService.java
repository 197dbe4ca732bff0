/*
 * Wraps the product, store and user search endpoints. Each method starts its URL variables from
 * buildLastViewParams(lastViewId), picks a path, issues a GET through the shared rest client and
 * runs decodeResponse on the result before returning it. Paging works by the caller passing back a
 * nextUrl, which is used in place of a freshly built path.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.StoreSearchResponse;
import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.api.ApiQueryBuilder;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchService extends ApiEndpoints {

    @Inject
    public SearchService(ApiClient apiClient) {
        super(apiClient);
    }

    public ProductSearchResponse searchProducts(String query, ProductSearchFilter filter, String searchType,
                                                String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        // Only the first page builds a path and fills in query, type and filter values. A nextUrl
        // from an earlier page is sent as given, with just the last-view entries, so it must
        // already carry those values.
        if (nextUrl == null) {
            ApiQueryBuilder builder = ApiQueryBuilder.fromPath("search/products?query={query}&type={type}");
            params.put("query", query);
            params.put("type", searchType);
            if (filter != null) {
                // The filter receives both the variable map and the builder, so it can extend
                // either one before the path is rendered.
                filter.buildQuery(params, builder);
            }
            nextUrl = builder.build().toUriString();
        }
        ProductSearchResponse response = getRestClient().get(nextUrl, ProductSearchResponse.class, params, true);
        decodeResponse(response);
        return response;
    }

    public StoreSearchResponse searchStores(String query, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("query", query);
        String url = defaultIfNull(nextUrl, "search/stores?query={query}");
        StoreSearchResponse response = getRestClient().get(url, StoreSearchResponse.class, params, true);
        decodeResponse(response);
        return response;
    }

    public UserSearchResponse searchUsers(String query, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("query", query);
        String url = defaultIfNull(nextUrl, "search/users?query={query}");
        UserSearchResponse response = getRestClient().get(url, UserSearchResponse.class, params, true);
        decodeResponse(response);
        return response;
    }
}
