/*
 * Abstract base for paged requests whose response is a ProductDetailsResponse or a subtype.
 * Redeclaring copyWithUrl as abstract with a narrower return type makes every subclass's copy stay
 * in this family.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductDetailsResponse;
import com.fenletix.android.provider.ApiProvider;

public abstract class PagedProductDetailsRequest <T extends ProductDetailsResponse> extends PagedRequest<T> {
    public PagedProductDetailsRequest(Class<T> clazz, ApiProvider apiProvider, String url) {
        super(clazz, apiProvider, url);
    }

    @Override
    public abstract PagedProductDetailsRequest<T> copyWithUrl(String url);
}
