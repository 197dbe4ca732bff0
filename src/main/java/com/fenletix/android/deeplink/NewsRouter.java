/*
 * Navigates to a MainActivity sub-tab intent whose arguments are a fixed number and the
 * R.id.tab_news resource id; it ignores uri and path and always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.R;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.MainActivity;

public class NewsRouter extends UriRouteHandler {
    public NewsRouter() {
        super(RouteType.NEWS);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = MainActivity.createSubTabIntent(router, 2, R.id.tab_news);
        router.navigateTo(intent);
        return true;
    }
}
