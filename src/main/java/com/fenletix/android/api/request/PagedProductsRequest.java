/*
 * Abstract base for paged requests returning ProductsResponse or a subtype. It narrows
 * copyWithUrl's return type, so a copy of any subclass is still a PagedProductsRequest.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.provider.ApiProvider;

public abstract class PagedProductsRequest<T extends ProductsResponse> extends PagedRequest<T> {
  public PagedProductsRequest(Class<T> clazz, ApiProvider apiProvider, String url) {
    super(clazz, apiProvider, url);
  }

  @Override
  public abstract PagedProductsRequest<T> copyWithUrl(String url);
}
