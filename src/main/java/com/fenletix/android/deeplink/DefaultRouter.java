/*
 * Handles the default route by ignoring uri and path and navigating to the base MainActivity
 * intent; it always returns true, so the link counts as handled.
 */
package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

public class DefaultRouter extends UriRouteHandler {
    public DefaultRouter() {
        super(RouteType.DEFAULT);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        router.navigateTo(MainActivity.createBaseIntent(router));
        return true;
    }
}
