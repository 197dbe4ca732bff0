/*
 * Wraps the collection endpoints of the server. Each method starts from the map that
 * buildLastViewParams returns for sourceView, adds values named after the braced path placeholders
 * such as id and collection_id, and returns the parsed response type. Create and update send name,
 * description and an optional category id as a body. The listing methods take a url that, when
 * non-null, replaces the default path. The final boolean passed to the client is true for reads
 * and create, and false for delete, follow, unfollow and update.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.CollectionsResponse;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionCategory;
import com.fenletix.android.model.User;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CollectionApi extends ApiEndpoints {
  @Inject
  public CollectionApi(ApiClient apiClient) {
    super(apiClient);
  }

  /**
   * Posts the field map directly as the body, whereas updateCollection nests the same fields under
   * a collection key.
   */
  public CollectionResponse createCollection(String name, String description,
      CollectionCategory category, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);

    Map<String, Object> collection = new HashMap<>();
    collection.put("name", name);
    collection.put("collection_description", description);

    // Category is optional; when it is null, the category id key is left out of the body instead
    // of being sent as null.
    if (category != null) {
      collection.put("collection_category_id", category.getId());
    }

    return getRestClient()
        .post("users/me/collections", collection, CollectionResponse.class, params, true);
  }

  public BaseResponse deleteCollection(String collectionId, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // collectionId fills the {id} segment of the delete path.
    params.put("id", collectionId);

    return getRestClient().delete("users/me/collections/{id}", BaseResponse.class, params, false);
  }

  public FollowResponse follow(User recipient, Collection collection,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    // The user id and collection id fill the two path placeholders. A null recipient or collection
    // throws NullPointerException here, before any request is made.
    params.put("id", recipient.getId());
    params.put("collection_id", collection.getId());

    // No body argument is passed, so the follow is identified only by the path values.
    return getRestClient().post("users/{id}/collections/{collection_id}/followers",
        FollowResponse.class, params, false);
  }

  public CollectionResponse getCollectionBySlug(String username, String collectionSlug,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("username", username);
    params.put("slug_or_id", collectionSlug);

    // This path, unlike the others in this class, starts with a slash, and it carries both values
    // as query parameters filled from the same params map.
    return getRestClient()
        .get("/collections?slug_or_id={slug_or_id}&username={username}",
            CollectionResponse.class, params, true);
  }

  public CollectionsResponse getCollectionPreview(User recipient, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", recipient.getId());

    return getRestClient()
        .get("users/{id}/collections/preview", CollectionsResponse.class, params, true);
  }

  public CollectionsPagedResponse getUserCollections(String url, User recipient,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", recipient.getId());

    // A non-null url replaces the default path, and the id value is still put into params either
    // way.
    String path = defaultIfNull(url, "users/{id}/collections/paginated_preview");
    return getRestClient().get(path, CollectionsPagedResponse.class, params, true);
  }

  public UsersResponse getFollowers(User recipient, Collection collection, String url,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", recipient.getId());
    params.put("collection_id", collection.getId());

    // Same url override as getUserCollections, with both user and collection placeholders.
    String path = defaultIfNull(url, "users/{id}/collections/{collection_id}/followers");
    return getRestClient().get(path, UsersResponse.class, params, true);
  }

  public CollectionWithProductsResponse getProductsForCollection(User recipient, Collection collection,
      String url, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", recipient.getId());
    params.put("collection_id", collection.getId());

    // Same override rule as the other listings; the default path names a single collection under
    // its user.
    String path = defaultIfNull(url, "users/{id}/collections/{collection_id}");
    return getRestClient()
        .get(path, CollectionWithProductsResponse.class, params, true);
  }

  public FollowResponse unfollowCollection(User recipient, Collection collection,
      String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", recipient.getId());
    // A null recipient or collection fails here with NullPointerException, as it does in follow.
    params.put("collection_id", collection.getId());

    // Same path as follow; DELETE on it removes the follow.
    return getRestClient()
        .delete("users/{id}/collections/{collection_id}/followers", FollowResponse.class, params,
            false);
  }

  public BaseResponse updateCollection(String collectionId, String name, String description,
      CollectionCategory category, String sourceView) {
    Map<String, Object> params = buildLastViewParams(sourceView);
    params.put("id", collectionId);

    Map<String, Object> collection = new HashMap<>();
    collection.put("name", name);
    collection.put("collection_description", description);

    if (category != null) {
      collection.put("collection_category_id", category.getId());
    }

    // The update body wraps the fields, e.g. {collection: {name, collection_description,
    // collection_category_id}}.
    Map<String, Object> body = new HashMap<>();
    body.put("collection", collection);

    // The update is sent as a POST to the collection's own path, with {id} taken from
    // collectionId.
    return getRestClient()
        .post("users/me/collections/{id}", body, BaseResponse.class, params, false);
  }
}
