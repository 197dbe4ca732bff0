package com.fenletix.android.api;

/**
 * Builds an API path with query parameters, e.g. fromPath("themes/products")
 * .addQueryParam("theme_path", "{theme_path}").build().toUriString() gives
 * "themes/products?theme_path={theme_path}". Values are written as given: {name} placeholders are
 * filled and encoded when the request is sent.
 */
public class ApiQueryBuilder {

    private final StringBuilder url;

    private ApiQueryBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public static ApiQueryBuilder fromPath(String path) {
        return new ApiQueryBuilder(path);
    }

    public ApiQueryBuilder addQueryParam(String name, Object value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(value);
        return this;
    }

    public ApiQueryBuilder build() {
        return this;
    }

    public String toUriString() {
        return url.toString();
    }
}
