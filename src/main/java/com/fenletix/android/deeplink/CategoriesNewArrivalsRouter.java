/*
 * Handles the new-arrivals category route without any request: it builds FragmentHandlerActivity's
 * justPosted intent, passes it to router.addParentIntent, then navigates to the same intent. uri
 * and path are unused and handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

public class CategoriesNewArrivalsRouter extends UriRouteHandler {

    public CategoriesNewArrivalsRouter() {
        super(RouteType.CATEGORIES_NEW_ARRIVALS);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = FragmentHandlerActivity.justPostedIntent(router);
        router.addParentIntent(intent);
        router.navigateTo(intent);
        return true;
    }
}
