/*
 * Declares the user calls for accounts, follow relations, feeds, saved products, settings and push
 * devices, together with the path templates requests are built from. Templates name their
 * placeholders in braces to be filled from a variables map, and a few already carry a query
 * string. Calls that change follow state or content take a lastView argument, while reads take an
 * optional paging url or nothing.
 */
package com.fenletix.android.api;

import android.graphics.Bitmap;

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
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Settings;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.scraper.ScrapedImage;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.model.command.SignUpData;

public interface UsersApi {
    public static final String SIGN_IN_URL = "users/sign_in";
    /**
     * Holds the same string as UPDATE_SETTINGS_URL; changing one leaves the other as it is.
     */
    public static final String SIGN_UP_URL = "users";
    public static final String USER_URL = "users/{id}";
    public static final String FOLLOW_USER_URL = "users/me/followers";
    /**
     * Adds the followed user's id to FOLLOW_USER_URL, so an unfollow addresses one entry under the
     * current user.
     */
    public static final String UNFOLLOW_USER_URL = "users/me/followers/{user_id}";
    /**
     * Ends in query= with no value, so the search text is appended after it rather than filled
     * into a placeholder; STORE_SEARCH_URL works the same way.
     */
    public static final String USERS_SEARCH_URL = "search/users?query=";
    public static final String STORE_SEARCH_URL = "search/stores?query=";
    public static final String USER_FOLLOWERS_URL = "users/{id}/followers";
    public static final String IS_FOLLOWING_URL = "users/{user_id}/followed";
    /**
     * Same path as STORE_FOLLOWERS_URL, but the placeholder is named store_id instead of id, so
     * the variables map key depends on which constant is used.
     */
    public static final String FOLLOW_STORE_URL = "stores/{store_id}/followers";
    /**
     * FOLLOW_COLLECTION_URL, UNFOLLOW_COLLECTION_URL and COLLECTION_FOLLOWERS_URL are the same
     * string, and each needs both id and collection_id filled.
     */
    public static final String FOLLOW_COLLECTION_URL = "users/{id}/collections/{collection_id}/followers";
    public static final String HASHTAG_FOLLOWERS_URL = "tags/{id}/followers";
    public static final String STORE_FOLLOWERS_URL = "stores/{id}/followers";
    public static final String FOLLOWED_USERS_URL = "users/{id}/following";
    public static final String FOLLOWED_STORES_URL = "users/{id}/following/stores";
    public static final String MANAGED_STORES_URL = "users/{id}/managed_stores";
    public final static String PASSWORD_RESET_URL = "passwords/reset";
    public static final String FEED_URL = "users/me/activity_feed";
    public static final String FEED_GRID_URL = "users/me/activity_feed/grid";
    public static final String NOTIFICATIONS_URL = "users/me/notifications";
    public static final String SETTINGS_URL = "settings";
    public static final String SAVE_PRODUCT_URL = "users/me/collections/{collection_id}/products_response";
    public static final String UNFOLLOW_COLLECTION_URL = "users/{id}/collections/{collection_id}/followers";
    public static final String COLLECTION_FOLLOWERS_URL = "users/{id}/collections/{collection_id}/followers";
    public static final String GCM_DEVICE_URL = "users/me/gcm_device";
    public static final String CONNECT_WITH_FB_URL = "users/connect_with_fb";
    public static final String FB_FRIENDS_URL = "users/me/fb_friends";
    public static final String FRIENDS_URL = "users/me/friends";
    public static final String UPLOAD_PHOTO_URL = "users/me/avatar";
    public static final String UPDATE_SETTINGS_URL = "users";
    /**
     * Its async=true query string is part of the constant, so any further parameter has to start
     * with an ampersand rather than a question mark.
     */
    public static final String POST_PRODUCT_URL = "products?async=true";

    /**
     * Both sign-in and sign-up return a SessionCreatedResponse, so either one ends with a new
     * session.
     */
    SessionCreatedResponse signIn(String email, String password);

    SessionCreatedResponse signUp(String name, String email, String password, Gender gender, SignUpData fb);

    FeedResponse getMyFeed(String url);

    FeedProductsResponse getMyFeedProducts(String url);

    NotificationsResponse getMyNotifications(String url);

    UserResponse getUser(String id);

    UserSearchResponse search(String query, String lastView);

    StoreSearchResponse searchStore(String query, String lastView);

    /**
     * Follow and unfollow come in pairs for users, hashtags, stores and collections; each returns
     * a FollowResponse and takes lastView like the other writes.
     */
    FollowResponse followUser(User user, String lastView);

    FollowResponse unfollowUser(User user, String lastView);

    /**
     * A read, so it takes no lastView.
     */
    AmIFollowingUserResponse amIFollowingUser(User user);

    FollowResponse followHashtag(HashTag hashTag, String lastView);

    FollowResponse unfollowHashtag(HashTag hashTag, String lastView);

    FollowResponse followStore(Store store, String lastView);

    FollowResponse unfollowStore(Store store, String lastView);

    //following collection
    FollowResponse followCollection(User user, Collection collection, String lastView);

    //undo following collection
    FollowResponse unfollowCollection(User user, Collection collection, String lastView);

    /**
     * Get all users following this user
     *
     * @param user User
     * @param url  next page url, or null if not interested in paging
     * @return result of the API call as object
     */
    UsersResponse getFollowersForUser(User user, String url);

    /**
     * Get all stores followed by this user
     *
     * @param user User
     * @param url  next page url, or null if not interested in paging
     * @return result of the API call as object
     */
    StoresListResponse getFollowedStoresForUser(User user, String url);

    /**
     * @param user User
     * @return result of the API call as object
     */
    StoresListResponse getManagedStores(User user);

    //following user for this user
    UsersResponse getFollowedUsersForUser(User user, String url);

    //returns all users that are following specific store
    UsersResponse getFollowersForStore(Store store, String url);

    //returns all users that are following specific collection
    UsersResponse getFollowersForCollection(User user, Collection collection, String url);

    //returns all users that are following specific hashtag
    UsersResponse getFollowersForHashtag(HashTag hashTag, String url);

    /**
     * Saves a known product into a collection with an optional comment, source page and chosen
     * image url, while postProduct below starts from a scraped product and image instead.
     */
    SaveResponse saveProduct(ProductDetail product, Collection collection, String commentToPopulate, String sourceUrl, String chosenImageUrl, String lastView);

    ProductResponse postProduct(ScrapedProduct product, ScrapedImage scrapedImage, Collection collection, String lastView);

    BaseResponse resetPassword(String email);

    /**
     * Returns the Settings model directly rather than a response wrapper, as most calls here do.
     */
    Settings getSettings();

    /**
     * Registration and unregistration take the same device token string.
     */
    BaseResponse registerGCMDevice(String registrationReg);

    BaseResponse unregisterGCMDevice(String registrationReg);

    /**
     * Takes the signed Facebook request string together with lastView, like the other writes.
     */
    ConnectWithFacebookResponse connectWithFacebook(String signedFbRequest, String lastView);

    FbFriendsResponse getFbFriends();

    FriendsResponse getFriends();

    //update user settings/profile
    UserResponse updateUserSettings(UserSettings userSettings);

    //update user avatar
    User uploadPhoto(Bitmap image);
}
