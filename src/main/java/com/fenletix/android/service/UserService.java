/*
 * User calls: follow checks and lists, following one user or many at once, unfollowing, a user's
 * products and profile, push-token registration and avatar upload. Each method seeds its variable
 * map from buildLastViewParams, puts in the id its path placeholder needs, and issues at most one
 * request through the shared rest client. Following one user is a PUT on users/me/followers with
 * the id in the body, while unfollowUser deletes users/me/followers/{user_id}. followAll posts a
 * list to a bulk path instead.
 */
package com.fenletix.android.service;

import android.graphics.Bitmap;

import com.fenletix.android.api.response.AmIFollowingUserResponse;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.api.response.PhotoUploadResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.api.response.UsersResponse;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.MediaType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import com.fenletix.android.model.User;
import org.springframework.util.MultiValueMap;
import org.springframework.util.LinkedMultiValueMap;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserService extends ApiEndpoints {

    @Inject
    public UserService(ApiClient apiClient) {
        super(apiClient);
    }

    public AmIFollowingUserResponse isFollowingUser(User user, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("user_id", user.getId());
        return getRestClient().get("users/{user_id}/followed", AmIFollowingUserResponse.class, params, true);
    }

    public FollowResponse followAll(List<User> users, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);

        // Each user becomes a map of object_type and id. For two users a and b the body is
        // {followed_objects: [{object_type: StringUtils.simpleNameOf(User.class), id: a},
        // {object_type: same, id: b}]}. An empty list still posts an empty followed_objects array.
        List<Object> objList = new ArrayList<>();
        for (User user : users) {
            Map<String, String> obj = new HashMap<>();
            obj.put("object_type", StringUtils.simpleNameOf(User.class));
            obj.put("id", user.getId());
            objList.add(obj);
        }
        Map<String, Object> followListContext = new HashMap<>();
        followListContext.put("followed_objects", objList);

        return  getRestClient().post("follows/bulk",
                                                 followListContext, FollowResponse.class, params, false);

    }

    public FollowResponse follow(User user, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        Map<String, String> followUserContext = new HashMap<>();
        // The followed user's id travels in the body, not the path, unlike in unfollowUser.
        followUserContext.put("user_id", user.getId());
        return getRestClient().put("users/me/followers",
                                                followUserContext, FollowResponse.class, params, false);
    }

    public StoresListResponse getFollowedStores(User user, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", user.getId());
        // Followed stores, followed users, followers and products share one pattern: the user id
        // goes under id, and a paging nextUrl is offered to defaultIfNull in place of the
        // template.
        String url = defaultIfNull(nextUrl, "users/{id}/following/stores");
        return getRestClient().get(url, StoresListResponse.class, params, true);
    }

    public UsersResponse getFollowedUsers(User user, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", user.getId());
        String url = defaultIfNull(nextUrl, "users/{id}/following");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public UsersResponse getFollowers(User user, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", user.getId());
        String url = defaultIfNull(nextUrl, "users/{id}/followers");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public ProductsResponse getProductsForUser(User user, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", user.getId());
        String url = defaultIfNull(nextUrl, "users/{id}/products");
        return getRestClient().get(url, ProductsResponse.class, params, true);
    }

    public UserResponse getUser(String id) {
        // getUser takes no lastViewId and passes null to buildLastViewParams.
        Map<String, Object> params = buildLastViewParams(null);
        params.put("id", id);
        return getRestClient().get("users/{id}", UserResponse.class, params, true);
    }

    public FollowResponse unfollowUser(User user, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("user_id", user.getId());
        return getRestClient().delete("users/me/followers/{user_id}",
                                                 FollowResponse.class, params, false);
    }

    /**
     * Registers this device's push token for the signed-in user.
     */
    public BaseResponse registerToken(String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        // The token goes in the body; the map from buildLastViewParams(null) only supplies the URL
        // variables.
        return getRestClient().post("users/me/push_token", body, BaseResponse.class, buildLastViewParams(null), false);
    }

    public PhotoUploadResponse uploadPhoto(Bitmap bitmap, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        PhotoUploadResponse response = null;
        File tempFile = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is JPEG-encoded at quality 70 into memory, then copied to a temp file,
            // because FileSystemResource streams the avatar part from a file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            MultiValueMap upload = new LinkedMultiValueMap<>();
            // A null suffix makes createTempFile use .tmp; the file stays until the finally block
            // runs.
            tempFile = File.createTempFile("fenletix", null);
            org.apache.commons.io.FileUtils.writeByteArrayToFile(tempFile, baos.toByteArray());
            upload.add("avatar", new FileSystemResource(tempFile));

            HttpHeaders headers = new HttpHeaders();
            // The multipart/form-data content type lets the rest client write the map as a form
            // with a single avatar part.
            headers.setContentType(new MediaType("multipart", "form-data"));
            HttpEntity entity = new HttpEntity<>(upload, headers);
            response = getRestClient().post("users/me/avatar", entity, PhotoUploadResponse.class,
                                                                            params, true);
        }
        catch (IOException e) {
            // upload failed; null is returned
        }
        finally {
            // Deletion runs after the post returns or fails, so the file exists for the whole
            // upload and is removed on every path once it has been created.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        // Null results when an IOException was caught. Exceptions of other types propagate after
        // the temp file is removed.
        return response;
    }
}
