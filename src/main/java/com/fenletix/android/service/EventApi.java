/*
 * Sends analytics and onboarding events to the server as POST requests that return a plain
 * BaseResponse. Most methods use the shared pattern of buildLastViewParams plus placeholder
 * values. trackBuyClick instead builds its own string map, expands it into the URL with buildUrl,
 * and passes a copy with last_view added as the client params.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventApi extends ApiEndpoints {
  @Inject
  public EventApi(ApiClient apiClient) {
    super(apiClient);
  }

  public BaseResponse trackBuyClick(String productId, String storeName, String saveSource, String buySource,
      boolean isFenletix) {
    Map<String, String> params = new HashMap<>();
    params.put("id", productId);
    params.put("source", buySource);
    params.put("store", storeName);
    params.put("type", isFenletix ? "fenletix" : "affiliate");

    // The copy is made before last_view is added, so the URL params hold only id, source, store
    // and type, while the client params also hold last_view.
    Map<String, Object> body = new HashMap<>(params);
    body.put("last_view", saveSource);

    return getRestClient()
        .post(buildUrl(null, "products/{id}/buy_click", params), new HashMap<String, Object>(),
            BaseResponse.class, body, false);
  }

  public BaseResponse finishOnboarding(int count, boolean follow, String lastView) {
    // lastView becomes the params here, and the two onboarding settings go in the body.
    Map<String, Object> params = buildLastViewParams(lastView);

    Map<String, Object> body = new HashMap<>();
    body.put("min_follow_count", count);
    body.put("auto_follow", follow);

    return getRestClient().post("onboarding/finish", body, BaseResponse.class, params, false);
  }

  public BaseResponse trackPushNotificationOpened(String campaignId, String lastView) {
    Map<String, Object> params = buildLastViewParams(lastView);
    params.put("campaign", campaignId);

    // A bare new Object() is passed as the body, and the campaign id travels only in the query
    // string.
    return getRestClient()
        .post("analytics/opened_push_notification?campaign={campaign}", new Object(),
            BaseResponse.class, params, false);
  }

  public BaseResponse trackSessionStarted(boolean isLoggedIn) {
    // No screen is given for session start, so null goes to buildLastViewParams.
    Map<String, Object> params = buildLastViewParams(null);
    params.put("logged_in", isLoggedIn);

    return getRestClient()
        .post("analytics/sessions/create?logged_in={logged_in}", new Object(), BaseResponse.class,
            params, false);
  }
}
