/*
 * Navigates to a MainActivity sub-tab intent built with fixed arguments, ignoring uri and path and
 * always returning true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

public class MyFeedRouter extends UriRouteHandler {
    public MyFeedRouter() {
        super(RouteType.MY_FEED);
    }

    /**
     * Lets a caller bind the same sub-tab navigation to a different RouteType.
     */
    public MyFeedRouter(RouteType route) {
        super(route);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = MainActivity.createSubTabIntent(router, 0, 1);
        router.navigateTo(intent);
        return true;
    }
}
