package com.fenletix.android.facebook;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fenletix.android.manager.UserManager;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login state and permission checks over the SDK's current access token.
 */
public final class FacebookPermissionUtils {

    /**
     * Asked for at a full Facebook login; friends and publishing are asked for separately.
     */
    public static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");

    private FacebookPermissionUtils() {
    }

    public static boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    public static boolean hasEmailPermission() {
        return hasPermission("email");
    }

    public static boolean hasFriendsPermission() {
        return hasPermission("user_friends");
    }

    public static boolean hasPublishPermission() {
        return hasPermission("publish_actions");
    }

    /**
     * The friends list is only given to a token that holds user_friends, which the login does not
     * ask for.
     */
    public static boolean isFriendsPermissionRequired() {
        return !READ_PERMISSIONS.contains("user_friends");
    }

    /**
     * The account is connected to Facebook and this device holds a valid token for it.
     */
    public static boolean isFacebookConnected(UserManager userManager) {
        return userManager.isFacebookConnected() && isLoggedIn();
    }

    public static boolean canPublishToTimeline(UserManager userManager) {
        return isFacebookConnected(userManager) && hasPublishPermission();
    }

    /**
     * The user already declined publishing for this token, so asking again is pointless.
     */
    public static boolean isPublishRequestBlocked(AccessToken token) {
        return token.getDeclinedPermissions().contains("publish_actions");
    }

    private static boolean hasPermission(String permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired() && token.getPermissions().contains(permission);
    }
}
