/*
 * Pages through the products for a theme and filter, and turns caching on. isCached returns true,
 * entries live ten minutes, and the key comes from the overridden getCacheKey, which hashes the
 * page URL or, for a null URL, a path derived from the theme and filter.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.service.ThemeService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProductsForThemeRequest extends PagedProductsRequest<ProductsResponse> {

    private final ThemeArgument theme;
    private final ProductSearchFilter filter;

    public ProductsForThemeRequest(ApiProvider apiProvider, ThemeArgument theme, ProductSearchFilter filter, String url) {
        super(ProductsResponse.class, apiProvider, url);
        this.theme = theme;
        this.filter = filter;
    }

    @Override
    public String getCacheKey() {

        String path = getUrl();

        // With no URL, the key text is the path ThemeService builds from theme and filter,
        // followed by every name and value it put into vars, appended with no separator.
        if (path == null) {
            Map<String, Object> vars = new HashMap<>();
            path = ThemeService.buildThemeProductsPath(theme, filter, vars);
            StringBuilder builder = new StringBuilder(path);
            for (Map.Entry<String, Object> entry : vars.entrySet()) {
                builder.append(entry.getKey()).append(entry.getValue());
            }
            path = builder.toString();
        }

        // getUrl() is passed first, so a non-null URL is hashed and the built path is ignored.
        // With a null URL, defaultString picks path instead; for example, vars holding page=2 add
        // the text page2 after the path before hashing.
        return getCacheKey(getUrl(), path, null);
    }

    @Override
    public long getTtl() {
        // Ten minutes expressed in milliseconds, 600000.
        return TimeUnit.MINUTES.toMillis(10);
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public PagedProductsRequest<ProductsResponse> copyWithUrl(String url) {
        return new ProductsForThemeRequest(getApiProvider(), theme, filter, url);
    }

    @Override
    public ProductsResponse loadDataFromNetwork() {
        return getApiProvider().getThemeApi().getProductsForTheme(theme, filter, getUrl(), getLastView());
    }
}
