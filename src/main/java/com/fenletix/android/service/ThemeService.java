/*
 * Lists themes and fetches a theme's products. getProductsForTheme builds the first-page path with
 * buildThemeProductsPath, which also writes the theme path and any filter values into the same
 * variable map. It then GETs the URL and runs decodeResponse; later pages reuse a nextUrl supplied
 * by the caller.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.api.ApiQueryBuilder;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThemeService extends ApiEndpoints {

    @Inject
    public ThemeService(ApiClient apiClient) {
        super(apiClient);
    }

    public ThemeListResponse getThemes() {
        Map<String, Object> params = buildLastViewParams(null);
        return getRestClient().get("themes", ThemeListResponse.class, params, true);
    }

    public ProductsResponse getProductsForTheme(ThemeArgument themeArgument, ProductSearchFilter filter,
                                             String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        // Building the path adds entries to params, so it must run before the get that expands
        // them.
        String url = (nextUrl == null) ? buildThemeProductsPath(themeArgument, filter, params) : nextUrl;

        ProductsResponse response = getRestClient().get(url, ProductsResponse.class, params, true);

        decodeResponse(response);
        return response;
    }

    /**
     * Public and static, so other code can build the same URL with its own mutable map.
     */
    public static String buildThemeProductsPath(ThemeArgument themeArgument, ProductSearchFilter filter,
                                                Map<String, Object> params) {
        String themePath = themeArgument.getTheme().getPath();

        ApiQueryBuilder builder = ApiQueryBuilder.fromPath("themes/products");
        // The query value is a placeholder rather than the theme path itself, so the path is
        // filled in from params when the request is made.
        builder.addQueryParam("theme_path", "{theme_path}");
        params.put("theme_path", themePath);

        if (filter != null) {
            filter.buildQuery(params, builder);
        }

        return builder.build().toUriString();
    }
}
