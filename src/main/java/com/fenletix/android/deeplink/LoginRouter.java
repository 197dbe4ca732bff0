/*
 * Sends a signed-out user to LoginActivity and returns true. When the main user manager already
 * reports a login, handle navigates nowhere and returns false, leaving the link unhandled.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.login.LoginActivity;

public class LoginRouter extends UriRouteHandler {

    public LoginRouter() {
        super(RouteType.LOGIN);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        if (!router.getMainUserManager().isLoggedIn()) {
            Intent loginIntent = LoginActivity.createIntent(router);
            router.navigateTo(loginIntent);
            return true;
        }
        return false;
    }
}
