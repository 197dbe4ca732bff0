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

  public CommentCreatedResponse createProductComment(String productId, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", productId);

    Map<String, Object> body = new HashMap<>();
    body.put("comment", commentText);

    return getRestClient()
        .postJson("products/{id}/comments", body, CommentCreatedResponse.class, params, true);
  }

  public CommentCreatedResponse createSaveComment(String id, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    Map<String, Object> body = new HashMap<>();
    body.put("comment", commentText);

    return getRestClient().postJson("saves/{id}/comments", body, CommentCreatedResponse.class,
        params, true);
  }

  public CommentCreatedResponse createStoryComment(Story story, String commentText,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // The key is story_id so it matches the {story_id} placeholder, not id.
    params.put("story_id", story.getId());

    Map<String, Object> body = new HashMap<>();
    body.put("comment", commentText);

    return getRestClient()
        .postJson("stories/{story_id}/comments", body, CommentCreatedResponse.class, params,
            true);
  }

  public CommentsResponse getProductComments(String productId, String url, boolean useAuth,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", productId);
    // The default path asks for paged=1. A supplied url replaces it whole, so it must carry its
    // own paging.
    String path = defaultIfNull(url, "products/{id}/comments?paged=1");

    // useAuth comes straight from the caller, so the same path can be fetched with or without it.
    return getRestClient()
        .getWithAuth(path, CommentsResponse.class, params, useAuth, true);
  }

  /**
   * Same request as getProductComments, but the result is parsed only as BasePagedResponse.
   */
  public BasePagedResponse getProductCommentsPage(String productId, String url, boolean useAuth,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", productId);
    String path = defaultIfNull(url, "products/{id}/comments?paged=1");

    return getRestClient().getWithAuth(path, BasePagedResponse.class, params, useAuth, true);
  }

  public CommentsResponse getSaveComments(String id, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    String path = defaultIfNull(url, "saves/{id}/comments");
    return getRestClient()
        .get(path, CommentsResponse.class, params, true);
  }

  /**
   * Same request as getSaveComments, but the result is parsed only as BasePagedResponse.
   */
  public BasePagedResponse getSaveCommentsPage(String id, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", id);

    String path = defaultIfNull(url, "saves/{id}/comments");
    return getRestClient()
        .get(path, BasePagedResponse.class, params, true);
  }

  public CommentsResponse getStoryComments(Story story, String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("story_id", story.getId());

    String path = defaultIfNull(url, "stories/{story_id}/comments");
    return getRestClient()
        .get(path, CommentsResponse.class, params, true);
  }
}
