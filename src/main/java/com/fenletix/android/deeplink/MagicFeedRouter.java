/*
 * Handles the magic feed route by navigating straight to a MainActivity sub-tab intent built with
 * two fixed arguments; uri and path are ignored and handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

public class MagicFeedRouter extends UriRouteHandler {
    public MagicFeedRouter() {
        super(RouteType.MAGIC_FEED);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = MainActivity.createSubTabIntent(router, 0, 0);
        router.navigateTo(intent);
        return true;
    }
}
