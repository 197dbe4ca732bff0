/*
 * Opens a user's page from a link. matches accepts a uri only when a user key can be extracted
 * from its path. handle requests that user with a UserRequest on the spice client. UserCallback
 * then opens StoreActivity for store accounts or ProfileActivity for other users. The public
 * RouteType constructor lets subclasses reuse all of this under their own route types.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.request.UserRequest;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.activity.StoreActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

// routes /username or /username/stories
public class UserRouter extends UriRouteHandler {
    public UserRouter() {
        super(RouteType.USER);
    }

    public UserRouter(RouteType route) {
        super(route);
    }

    @Override
    public boolean matches(Uri uri, String path) {
        // Stricter than the base check: a uri whose path yields no user key returns false even
        // when super.matches accepts it.
        return super.matches(uri, path) && extractUserKey(uri) != null;
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // The given path wins; only when StringUtils.isBlank accepts it is the key taken from the uri.
        String userKey = path;
        if (StringUtils.isBlank(userKey) && uri != null) {
            userKey = extractUserKey(uri);
        }
        if (userKey != null) {
            UserRequest request = new UserRequest(router.getApiProvider(), userKey);
            UserCallback callback = new UserCallback(router);
            router.getSpiceClient().execute(request, callback);
            return true;
        }
        return false;
    }

    /**
     * Works only on the path. One segment is the key, so /alice gives alice. With more segments, a
     * blank second segment or collections, stories or products makes the first segment the key, so
     * /alice/stories gives alice. Otherwise the second segment is the key only when the first is
     * user in any case, so /User/alice gives alice, while /alice/likes gives null. No segments
     * give null.
     */
    private String extractUserKey(Uri uri) {
        String key = null;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null) {
            int size = pathSegments.size();
            if (size == 0) {
                key = null;
            } else if (size == 1) {
                key = pathSegments.get(0);
            } else {
                String str = pathSegments.get(1);
                if (StringUtils.isBlank(str) || "collections".equals(str) || "stories".equals(str) || "products"
                        .equals(str)) {
                    key = pathSegments.get(0);
                } else {
                    if ("user".equalsIgnoreCase(pathSegments.get(0))) {
                        key = pathSegments.get(1);
                    }
                }
            }
        }
        return key;
    }

    private static class UserCallback extends ViewPresenter<UserResponse, BaseIntentRouter> {
        private UserCallback(BaseIntentRouter view) {
            super(view);
        }

        @Override
        public void onSuccess(UserResponse userResponse) {
            BaseIntentRouter router = getView();
            if (isViewAlive(router)) {
                // An unsuccessful response, or one without a user, shows an error message and
                // falls back to the base MainActivity intent. This differs from a request failure,
                // which onFailure reports through onRouteFailed.
                if (userResponse.isSuccessful() && userResponse.getUser() != null) {
                    User user = userResponse.getUser();
                    Intent intent;
                    // Store accounts are converted with Store.fromUser so they open as a store
                    // rather than a profile. Either intent goes to addParentIntent before
                    // navigation.
                    if (user.isStoreAccount()) {
                        intent = StoreActivity.createIntent(router, Store.fromUser(user));
                    } else {
                        intent = ProfileActivity.createIntent(router, userResponse.getUser());
                    }
                    router.addParentIntent(intent);
                    router.navigateTo(intent);
                } else {
                    router.showErrorMessage("Couldn't load the user");
                    router.navigateTo(MainActivity.createBaseIntent(router));
                }
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            BaseIntentRouter router = getView();
            if (isViewAlive(router)) {
                router.onRouteFailed();
            }
        }
    }
}
