/*
 * Wraps one ApiRestTemplate, built from the injected ApiClient, and offers helpers for request
 * URLs and parameters. buildUrl chooses between an explicit URL and a fallback, adding query
 * parameters only to the fallback. The static helpers build the last_view parameter map and decode
 * the next page of a paged response.
 */
package com.fenletix.android.request;

import com.fenletix.android.api.core.spring.ApiRestTemplate;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.ApiQueryBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ApiEndpoints {

    private final ApiRestTemplate restClient;

    @Inject
    public ApiEndpoints(final ApiClient apiClient) {
        this.restClient = new ApiRestTemplate(apiClient);
    }

    public final ApiRestTemplate getRestClient() {
        return this.restClient;
    }

    /**
     * An explicit url is returned as is and params are ignored; only the fallback gets query
     * params. Example: url null, fallback F, params {page=2} gives F with page=2 added through
     * ApiQueryBuilder; url U gives U unchanged.
     */
    public String buildUrl(final String url, final String fallbackUrl, final Map<String, String> params) {
        String output = defaultIfNull(url, fallbackUrl);

        if (url == null) {
            output = appendParams(output, params);
        }

        return output;
    }

    public String defaultIfNull(final String str, final String defaultStr) {
        return str == null ? defaultStr : str;
    }

    private String appendParams(final String url, final Map<String, String> params) {
        String output = url;

        // Null or empty params return the url untouched without building a URI; otherwise entries
        // are added in the map's iteration order.
        if (params != null && params.size() > 0) {
            ApiQueryBuilder apiQueryBuilder = ApiQueryBuilder.fromPath(url);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                apiQueryBuilder.addQueryParam(entry.getKey(), entry.getValue());
            }

            output = apiQueryBuilder.build().toUriString();
        }

        return output;
    }

    protected static Map<String, Object> buildLastViewParams(String lastView) {
        Map<String, Object> variables = new HashMap<>();

        // Null or empty lastView yields an empty map, so no last_view entry is sent rather than a
        // blank one.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(lastView)) {
            variables.put("last_view", lastView);
        }

        return variables;
    }

    protected static void decodeResponse(BasePagedResponse response) {
        // A null response is skipped instead of being decoded.
        if (response != null) {
            response.decodeNextPage();
        }
    }


}
