/*
 * Performs the user-side REST calls: sign in and up, following users, stores, collections and
 * hashtags, feeds, notifications, searches, avatar upload, settings, device registration, product
 * posting and password reset. Each method builds a request map, a URL-variables map or both, and
 * hands them to the FenletixRestTemplate from getRestTemplate(). Paged lists pass nextUrl together
 * with a default path to getUrl. Write calls that take an xLastView forward it, and the other
 * write calls pass an empty string in its place. The two searches build their URI by hand and
 * return an empty response, not null, when URL building fails.
 */
package com.fenletix.android.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenletix.android.api.response.AmIFollowingUserResponse;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.api.response.FbFriendsResponse;
import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.api.response.FriendsResponse;
import com.fenletix.android.api.response.NotificationsResponse;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.api.response.StoreSearchResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Settings;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.UserSettingsWrapper;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.util.NetworkTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriUtils;
import com.fenletix.android.model.command.SignUpData;

/**
 * Declares no fields of its own; all state lives in the template given to the BaseApiClient
 * constructor.
 */
public class UsersApiImpl extends BaseApiClient implements UsersApi {

    /**
     * Each call builds a new FenletixRestTemplate from the session token and helpers, so clients
     * made here share no template instance.
     */
    public static UsersApi createUserApiSyncImplWithDefaults(String xSessionToken, NetworkTimeUtil networkTimeUtil,
                                                             ImageSizeManager imageSizeManager) {
        return new UsersApiImpl(FenletixRestTemplate.create(xSessionToken, networkTimeUtil, imageSizeManager, false));
    }

    /**
     * Outside this package only subclasses can call this; other code goes through
     * createUserApiSyncImplWithDefaults.
     */
    protected UsersApiImpl(FenletixRestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public SessionCreatedResponse signIn(String usernameOrEmail, String password) {
        // The credentials are nested under one key, giving the shape {user_login:
        // {username_or_email, password}}.
        Map<String, Map<String, String>> request = new HashMap<>();
        Map<String, String> userSignInMap = new HashMap<>();
        userSignInMap.put("username_or_email", usernameOrEmail);
        userSignInMap.put("password", password);
        request.put("user_login", userSignInMap);
        // Sign-in has no xLastView argument, so an empty string fills that slot.
        return getRestTemplate().postForObject("users/sign_in", request, SessionCreatedResponse.class, true, "");
    }

    @Override
    public SessionCreatedResponse signUp(String username, String email, String password, Gender gender, SignUpData fbSignUpData) {
        Map<String, Map<String, Object>> request = new HashMap<>();
        Map<String, Object> userSignUpMap = new HashMap<>();
        userSignUpMap.put("username", username);
        userSignUpMap.put("email", email);
        userSignUpMap.put("password", password);
        Map<String, String> profileAttributes = new HashMap<>();
        // gender must be non-null: getValue() is called unconditionally, so a null gender throws
        // NullPointerException before any request is sent.
        profileAttributes.put("gender", gender.getValue());
        userSignUpMap.put("profile_attributes", profileAttributes);
        // Facebook data is optional; without it the request holds only the user key, and with it
        // the map from generateRequestMap sits beside that key under fb.
        if (fbSignUpData != null) {
            request.put("fb", fbSignUpData.generateRequestMap());
        }
        request.put("user", userSignUpMap);
        return getRestTemplate().postForObject("users", request, SessionCreatedResponse.class, true, "");
    }

    @Override
    public NotificationsResponse getMyNotifications(String nextUrl) {
        // Both nextUrl and the default path go to getUrl, whose result is the URL fetched; the
        // other paged methods below follow the same pattern.
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/me/notifications"), NotificationsResponse.class, true);
    }

    @Override
    public StoresListResponse getFollowedStoresForUser(User user, String nextUrl) {
        Map<String, Object> urlVariables = new HashMap<>();
        // The key matches the {id} placeholder in the path template and is filled from the user's
        // id.
        urlVariables.put("id", user.getId());
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/{id}/following/stores"), StoresListResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getFollowedUsersForUser(User user, String nextUrl) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/{id}/following"), UsersResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getFollowersForUser(User user, String nextUrl) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/{id}/followers"), UsersResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getFollowersForStore(Store store, String nextUrl) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", store.getId());
        return getRestTemplate().getForObject(getUrl(nextUrl, "stores/{id}/followers"), UsersResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getFollowersForCollection(User user, Collection collection, String nextUrl) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        // Two placeholders, so both keys must be present for the path to expand.
        urlVariables.put("collection_id", collection.getId());
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/{id}/collections/{collection_id}/followers"), UsersResponse.class, urlVariables, true);
    }

    @Override
    public SaveResponse saveProduct(ProductDetail product, Collection collection, String comment, String attributedSaveId, String attributedUserId, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("collection_id", collection.getId());

        Map<String, Object> request = new HashMap<>();
        request.put("product_id", product.getId());
        // isNotBlank drops null, empty and whitespace-only values, so a comment of "  " is left
        // out of the body entirely rather than sent as blank text.
        if (StringUtils.isNotBlank(attributedSaveId)) {
            request.put("attributed_save_id", attributedSaveId);
        }
        if (StringUtils.isNotBlank(attributedUserId)) {
            request.put("attributed_user_id", attributedUserId);
        }
        if (StringUtils.isNotBlank(comment)) {
            request.put("comment", comment);
        }

        // The collection id travels in the path and the product id in the body of this PUT.
        SaveResponse result = getRestTemplate().putForObject(
                "users/me/collections/{collection_id}/products_response",
                request, SaveResponse.class, urlVariables, true, xLastView);
        return result;
    }

    @Override
    public FollowResponse followUser(User user, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        Map<String, Object> request = new HashMap<>();
        request.put("user_id", user.getId());

        // The user to follow goes in the body under user_id; an empty map is passed for variables
        // because this path has no placeholders.
        return getRestTemplate().putForObject("users/me/followers",
                request, FollowResponse.class, new HashMap(), false, xLastView);
    }

    @Override
    public FollowResponse unfollowUser(User user, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("user_id", user.getId());

        // Unlike followUser, the user id travels in the path of a DELETE, not in a body.
        return getRestTemplate().deleteForObject("users/me/followers/{user_id}", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public FollowResponse followStore(Store store, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("store_id", store.getId());

        // This overload sends no request body; the store is named only by the path.
        return getRestTemplate().putForObject("stores/{store_id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public FollowResponse unfollowStore(Store store, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("store_id", store.getId());

        // The store follow is removed with a DELETE on the same path that the PUT above uses to
        // add it.
        return getRestTemplate().deleteForObject("stores/{store_id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public FollowResponse followCollection(User user, Collection collection, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        urlVariables.put("collection_id", collection.getId());

        // Like stores, the collection follow uses PUT to add and DELETE to remove on one path,
        // with no body.
        return getRestTemplate().putForObject("users/{id}/collections/{collection_id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public FollowResponse unfollowCollection(User user, Collection collection, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        urlVariables.put("collection_id", collection.getId());

        return getRestTemplate().deleteForObject("users/{id}/collections/{collection_id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public AmIFollowingUserResponse amIFollowingUser(User user) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("user_id", user.getId());

        // A read-only check, so no xLastView is passed.
        return getRestTemplate().getForObject("users/{user_id}/followed", AmIFollowingUserResponse.class, urlVariables, true);
    }

    @Override
    public User uploadPhoto(Bitmap image) {
        User result = null;
        File file = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes lossily as JPEG at quality 70 on the 0–100 scale; a null image throws
            // NullPointerException here, which the IOException handler does not catch.
            image.compress(Bitmap.CompressFormat.JPEG, 70, baos);

            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();

            // The multipart part is backed by a temporary file holding the compressed bytes; a
            // null suffix gives the file the default .tmp ending.
            file = File.createTempFile("fenletix", null);
            FileUtils.writeByteArrayToFile(file, baos.toByteArray());
            form.add("avatar", new FileSystemResource(file));

            HttpHeaders headers = new HttpHeaders();
            // A multipart/form-data type makes the form go out with the file as its avatar part.
            headers.setContentType(new MediaType("multipart", "form-data"));

            HttpEntity request = new HttpEntity(form, headers);
            result = getRestTemplate().postForObject("users/me/avatar", request, User.class, true, "");
        } catch (IOException e) {
            // upload failed; null is returned
        } finally {
            // The temporary file is deleted whether the upload succeeded, failed with IOException
            // or threw anything else, so copies do not pile up in the temp directory.
            if (file != null) {
                file.delete();
            }
        }

        // Null after an IOException; otherwise whatever User the template returned.
        return result;
    }

    @Override
    public ConnectWithFacebookResponse connectWithFacebook(String accessToken, String xLastView) {
        Map<String, Object> request = new HashMap<>();
        request.put("access_token", accessToken);

        // The Facebook access token is the only body field, and xLastView is forwarded.
        return getRestTemplate().postForObject("users/connect_with_fb", request, ConnectWithFacebookResponse.class, true, xLastView);
    }

    @Override
    public Settings getSettings() {
        return getRestTemplate().getForObject("settings", Settings.class, true);
    }

    @Override
    public FriendsResponse getFriends() {
        return getRestTemplate().getForObject("users/me/friends", FriendsResponse.class, true);
    }

    @Override
    public FbFriendsResponse getFbFriends() {
        FbFriendsResponse result = getRestTemplate().getForObject("users/me/fb_friends", FbFriendsResponse.class, true);
        return result;
    }

    @Override
    public UserSearchResponse search(String query, String nextUrl) {
        // Starts as an empty response so a URI or encoding failure yields an empty result rather
        // than null.
        UserSearchResponse result = new UserSearchResponse();

        // Example: the query " a+b " is trimmed to "a+b", and after the replace it becomes
        // "a%2Bb", so the plus reaches the server as a literal character rather than being read as
        // a space.
        try {
            // The query is trimmed and encoded here as a single parameter value. The whole URL is
            // not encoded again below, as that would turn % into %25.
            String baseUrl = getUrl(nextUrl, "search/users?query=" + UriUtils.encodeQueryParam(StringUtils.trim(query), "UTF-8").replace("+", "%2B"));
            baseUrl = getRestTemplate().prepareUrlForApiEndpoint(baseUrl, false);
            String url = getRestTemplate().setExtraParameters(baseUrl, HttpMethod.GET, "");
            // The finished URI object is handed to the template as is.
            URI uri = new URI(url);
            result = getRestTemplate().getForObject(uri, UserSearchResponse.class, true);
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            // Only these two exceptions are logged under the UsersApi tag and swallowed; runtime
            // exceptions from the template still propagate.
            Log.e("UsersApi", "User search failed", e);
        }

        return result;
    }

    @Override
    public FeedResponse getMyFeed(String nextUrl) {
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/me/activity_feed"), FeedResponse.class, true);
    }

    @Override
    public FeedProductsResponse getMyFeedProducts(String nextUrl) {
        return getRestTemplate().getForObject(getUrl(nextUrl, "users/me/activity_feed/grid"), FeedProductsResponse.class, true);
    }

    @Override
    public BaseResponse registerGCMDevice(String registrationId) {
        Map<String, String> request = new HashMap<>();
        request.put("registration_id", registrationId);
        // Registration POSTs the id in a body; unregistration below sends the same body with
        // DELETE.
        return getRestTemplate().postForObject("users/me/gcm_device", request, BaseResponse.class, false, "");
    }

    @Override
    public BaseResponse unregisterGCMDevice(String registrationId) {
        Map<String, String> request = new HashMap<>();
        request.put("registration_id", registrationId);
        return getRestTemplate().deleteForObject("users/me/gcm_device", request, BaseResponse.class, false, "");
    }

    @Override
    public UserResponse getUser(String userId) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", userId);
        // The id string goes in as given to fill the {id} placeholder.
        return getRestTemplate().getForObject("users/{id}", UserResponse.class, parameters, true);
    }

    @Override
    public UsersResponse getFollowersForHashtag(HashTag hashTag, String nextUrl) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", hashTag.getId());
        // The hashtag id fills {id}, with paging through getUrl as for users and stores.
        return getRestTemplate().getForObject(getUrl(nextUrl, "tags/{id}/followers"), UsersResponse.class, parameters, true);
    }

    @Override
    public FollowResponse followHashtag(HashTag hashTag, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", hashTag.getId());

        // Hashtag follows use PUT to add and DELETE to remove on the same path, with no body.
        return getRestTemplate().putForObject("tags/{id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public FollowResponse unfollowHashtag(HashTag hashTag, String xLastView) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", hashTag.getId());

        return getRestTemplate().deleteForObject("tags/{id}/followers", FollowResponse.class, urlVariables, false, xLastView);
    }

    @Override
    public UserResponse updateUserSettings(UserSettings userSettings) {
        Map<String, Object> urlVariables = new HashMap<>();
        // The settings are wrapped before sending; the path has no placeholders, so the empty map
        // fills no variables.
        UserSettingsWrapper request = new UserSettingsWrapper(userSettings);
        UserResponse result = getRestTemplate().putForObject("users", request, UserResponse.class, urlVariables, true, "");
        return result;
    }

    @Override
    public StoreSearchResponse searchStore(String query, String nextUrl) {
        // Same empty-result fallback as the user search.
        StoreSearchResponse result = new StoreSearchResponse();
        try {
            // Same trim, encode and %2B steps as the user search, so user and store queries are
            // encoded alike.
            String baseUrl = getUrl(nextUrl, "search/stores?query=" + UriUtils.encodeQueryParam(StringUtils.trim(query), "UTF-8").replace("+", "%2B"));
            baseUrl = getRestTemplate().prepareUrlForApiEndpoint(baseUrl, false);
            String url = getRestTemplate().setExtraParameters(baseUrl, HttpMethod.GET, "");
            URI uri = new URI(url);
            result = getRestTemplate().getForObject(uri, StoreSearchResponse.class, true);
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            Log.e("UsersApi", "Store search failed", e);
        }
        return result;
    }

    @Override
    public StoresListResponse getManagedStores(User user) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", user.getId());
        // This method takes no nextUrl, so null goes to getUrl and there is no paging parameter.
        StoresListResponse result = getRestTemplate().getForObject(getUrl(null, "users/{id}/managed_stores"), StoresListResponse.class, urlVariables, true);
        return result;
    }

    @Override
    public ProductResponse postProduct(ScrapedProduct scrapedProduct, ScrapedImage chosenImage, Collection collection, String comment) {
        // The product's fields come from the scraped page plus the chosen image's src, and are
        // nested under product in the request.
        Map<String, Object> productData = new HashMap<>();
        productData.put("name", scrapedProduct.getTitle());
        productData.put("remote_image_url", chosenImage.getSrc());
        productData.put("price", scrapedProduct.getPrice());
        productData.put("shop", scrapedProduct.getShop());
        productData.put("url", scrapedProduct.getUrl());

        Map<String, Object> request = new HashMap<>();
        // The comment is put as given, even when null or blank, unlike saveProduct, which leaves
        // blank comments out.
        request.put("comment", comment);
        request.put("collection_id", collection.getId());
        // The page URL appears both at the top level and inside the nested product map.
        request.put("url", scrapedProduct.getUrl());
        request.put("product", productData);

        // async=true is part of the path string itself, not a separate variable.
        ProductResponse result = getRestTemplate().postForObject("products?async=true", request, ProductResponse.class, true, "");
        return result;
    }

    @Override
    public BaseResponse resetPassword(String email) {
        Map<String, Object> request = new HashMap<>();
        request.put("email", email);
        // A reset needs only the email in the body, and no xLastView applies.
        BaseResponse result = getRestTemplate().postForObject("passwords/reset", request, BaseResponse.class, false, "");
        return result;
    }

}
