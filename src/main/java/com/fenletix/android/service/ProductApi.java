/*
 * Fetches product listings and feeds. Most methods use a caller url when one is given and
 * otherwise a fixed default path, together with the params from buildLastViewParams.
 * searchProducts builds its default path with ApiQueryBuilder so that a filter can add query
 * terms, and it passes the result through decodeResponse. The magic and swipe feeds instead pass
 * optional query values to buildUrl.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.api.response.MagicFeedProductsResponse;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.ShopPhraseProductsResponse;
import com.fenletix.android.api.response.SwipeToSaveProductDetailsResponse;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;
import com.fenletix.android.api.ApiQueryBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProductApi extends ApiEndpoints {
  @Inject
  public ProductApi(ApiClient apiClient) {
    super(apiClient);
  }

  public ProductsResponse searchProducts(ProductSearchFilter filter, String url,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    String path = url;

    // The filter is applied only when no url is given; a supplied url is used as is and the filter
    // is ignored.
    if (path == null) {
      ApiQueryBuilder builder = ApiQueryBuilder.fromPath("products/buyable");
      if (filter != null) {
        // The filter receives both the params map and the builder, so it can add client params as
        // well as query terms.
        filter.buildQuery(params, builder);
      }

      path = builder.build().toUriString();
    }

    ProductsResponse response =
        getRestClient().get(path, ProductsResponse.class, params, true);
    // decodeResponse is called only in searchProducts; the other listings return the parsed
    // response unchanged.
    decodeResponse(response);

    return response;
  }

  public ProductsResponse getJustPostedProducts(String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    String path = defaultIfNull(url, "products/recent");

    return getRestClient().get(path, ProductsResponse.class, params, true);
  }

  public MagicFeedProductsResponse getMagicFeedProducts(String url, String type, boolean forceRefresh,
      String section) {
    // Here the section argument takes the place of the last view value.
    Map<String, Object> params = buildLastViewParams(section);

    Map<String, String> actualParams = new HashMap<>();
    // StringUtils.isNotEmpty is false for both null and an empty string, so neither case adds a
    // type entry.
    if (org.apache.commons.lang3.StringUtils.isNotEmpty(type)) {
      actualParams.put("type", type);
    }

    // refresh=true is added only when forceRefresh is set; otherwise the key is left out instead
    // of being sent as false.
    if (forceRefresh) {
      actualParams.put("refresh", "true");
    }

    // buildUrl receives the optional query values separately from the params map that goes to the
    // client.
    String path = buildUrl(url, "users/me/activity_feed/unified", actualParams);
    return getRestClient().get(path, MagicFeedProductsResponse.class, params, true);
  }

  public FeedProductsResponse getGridFeed(String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    String path = defaultIfNull(url, "users/me/activity_feed/grid");
    return getRestClient()
        .get(path, FeedProductsResponse.class, params, true);
  }

  public NotificationsResponse getNotifications(String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    String path = defaultIfNull(url, "users/me/notifications");
    return getRestClient()
        .get(path, NotificationsResponse.class, params, true);
  }

  public FeedResponse getNews(String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    String path = defaultIfNull(url, "users/me/activity_feed/news");
    return getRestClient().get(path, FeedResponse.class, params, true);
  }

  public ProductsResponse getProductsOnSale(String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    String path = defaultIfNull(url, "sales/products");
    return getRestClient().get(path, ProductsResponse.class, params, true);
  }

  public ShopPhraseProductsResponse getShopPhraseProducts(String url, String shopPhraseId,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // shopPhraseId fills {id} in the default path.
    params.put("id", shopPhraseId);

    String path = defaultIfNull(url, "shop/{id}/products");
    return getRestClient().get(path, ShopPhraseProductsResponse.class, params, true);
  }

  public SwipeToSaveProductDetailsResponse getSwipeToSaveProducts(String url, String feedId,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    Map<String, String> actualParams = new HashMap<>();
    if (org.apache.commons.lang3.StringUtils.isNotEmpty(feedId)) {
      // feedId is sent under the type key, the same query name the unified feed uses.
      actualParams.put("type", feedId);
    }

    // With no feedId and a null url, the result is the bare swipe path with no query values added.
    String path = buildUrl(url, "users/me/activity_feed/swipe", actualParams);
    return getRestClient()
        .get(path, SwipeToSaveProductDetailsResponse.class, params, true);
  }
}
