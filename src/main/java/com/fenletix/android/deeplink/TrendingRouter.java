package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

// routes /trending
public class TrendingRouter extends UriRouteHandler {

    public TrendingRouter() {
        super(RouteType.TRENDING);
    }

    /**
     * Opens the home feed at tab 0, sub-tab 0, the feed of popular products; the uri is ignored.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        router.navigateTo(MainActivity.createSubTabIntent(router, 0, 0));
        return true;
    }
}
