/*
 * Handles the alerts route by building a MainActivity tab intent with a fixed tab argument and
 * navigating to it at once; handle ignores uri and path and always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

public class AlertsRouter extends UriRouteHandler {

    public AlertsRouter() {
        super(RouteType.ALERTS);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = MainActivity.createTabIntent(router, 2);
        router.navigateTo(intent);
        return true;
    }
}
