/*
 * Fetches the top-store and top-people lists. An optional IFollowable.Filter becomes either query
 * parameters or, for stores only, a different path. The result goes to buildUrl together with any
 * nextUrl before a GET through the shared rest client.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TopListService extends ApiEndpoints {
    @Inject
    public TopListService(ApiClient apiClient) {
        super(apiClient);
    }

    public StoresListResponse getTopStores(IFollowable.Filter filter, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);

        Map<String, String> queryParams = new HashMap<>();
        String filterPath = null;
        // null, NONE and POPULAR all mean no filter, so the default path is used with no query
        // parameters.
        if (filter != null && filter != IFollowable.Filter.NONE && filter != IFollowable.Filter.POPULAR) {
            String paramName = filter.getParamName();
            // a filter without a parameter name carries its own path
            if (org.apache.commons.lang3.StringUtils.isBlank(paramName)) {
                filterPath = filter.getValue();
            }
            else {
                queryParams.put(paramName, filter.getValue());
            }
        }

        String url;
        // A blank filterPath covers both the no-filter case and a filter mapped to a query
        // parameter. For example, a filter with param name p and value v passes top/stores with
        // queryParams {p=v}, while a filter with a blank name and value v uses v as the path.
        if (org.apache.commons.lang3.StringUtils.isBlank(filterPath)) {
            url = buildUrl(nextUrl, "top/stores", queryParams);
        }
        else {
            url = buildUrl(nextUrl, filterPath, queryParams);
        }

        return getRestClient().get(url, StoresListResponse.class, params, true);
    }

    public UsersResponse getTopUsers(IFollowable.Filter filter, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        Map<String, String> queryParams = new HashMap<>();
        if (filter != null && filter != IFollowable.Filter.NONE && filter != IFollowable.Filter.POPULAR) {
            queryParams.put(filter.getParamName(), filter.getValue());
        }
        String url = buildUrl(nextUrl, "top/people", queryParams);
        return getRestClient().get(url, UsersResponse.class, params, true);
    }
}
