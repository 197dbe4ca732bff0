/*
 * Posts comments to products, saves and stories and fetches their comment lists. Each call begins
 * with the map from buildLastViewParams and adds the target's id under the placeholder name its
 * path uses. Posts send the text as a single comment field, and list methods use a caller url
 * instead of the default path when one is given. The product list methods take useAuth from the
 * caller, while the save and story lists do not.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CommentApi extends ApiEndpoints {
  @Inject
  public CommentApi(ApiClient apiClient) {
    super(apiClient);
  }

  public CommentCreatedResponse commentOnProduct(String productId, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // Products and saves key their id as id, while stories use story_id, so each value matches the
    // placeholder in its path.
    params.put("id", productId);

    Map<String, Object> body = new HashMap<>();
    // The body is the single entry {comment: commentText}, the same shape for all three targets.
    body.put("comment", commentText);

    return getRestClient()
        .post("products/{id}/comments", body, CommentCreatedResponse.class, params, true);
  }

  public CommentCreatedResponse commentOnSave(String id, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    Map<String, Object> body = new HashMap<>();
    body.put("comment", commentText);

    return getRestClient().post("saves/{id}/comments", body, CommentCreatedResponse.class,
        params, true);
  }

  public CommentCreatedResponse commentOnStory(Story story, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("story_id", story.getId());

    Map<String, Object> body = new HashMap<>();
    body.put("comment", commentText);

    return getRestClient()
        .post("stories/{story_id}/comments", body, CommentCreatedResponse.class, params,
            true);
  }

  public CommentsResponse commentsForProduct(String productId, String url, boolean useAuth,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", productId);
    // The default product path asks for paged results with paged=1. A supplied url replaces the
    // whole path, including that query.
    String path = defaultIfNull(url, "products/{id}/comments?paged=1");

    // This get overload takes the caller's useAuth plus an extra true flag, unlike the save and
    // story list calls.
    return getRestClient()
        .get(path, CommentsResponse.class, params, useAuth, true);
  }

  /**
   * Same request as commentsForProduct, but the result is parsed only as BasePagedResponse.
   */
  public BasePagedResponse commentsSummaryForProduct(String productId, String url, boolean useAuth,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", productId);
    // Builds the same path as commentsForProduct, so a given url leads both methods to the same
    // request.
    String path = defaultIfNull(url, "products/{id}/comments?paged=1");

    return getRestClient().get(path, BasePagedResponse.class, params, useAuth, true);
  }

  public CommentsResponse commentsForSave(String id, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    // Unlike the product default, the default save path has no paged query.
    String path = defaultIfNull(url, "saves/{id}/comments");
    return getRestClient()
        .get(path, CommentsResponse.class, params, true);
  }

  /**
   * Same request as commentsForSave, but the result is parsed only as BasePagedResponse.
   */
  public BasePagedResponse commentsSummaryForSave(String id, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    String path = defaultIfNull(url, "saves/{id}/comments");
    return getRestClient()
        .get(path, BasePagedResponse.class, params, true);
  }

  public CommentsResponse commentsForStory(Story story, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // story_id comes from the Story object; a null story throws NullPointerException before any
    // request.
    params.put("story_id", story.getId());

    String path = defaultIfNull(url, "stories/{story_id}/comments");
    return getRestClient()
        .get(path, CommentsResponse.class, params, true);
  }
}
