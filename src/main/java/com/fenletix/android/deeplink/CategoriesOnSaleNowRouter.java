/*
 * Handles the on-sale category route without any request: it builds FragmentHandlerActivity's
 * on-sale bundle intent, passes it to router.addParentIntent, then navigates to the same intent.
 * uri and path are unused and handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

public class CategoriesOnSaleNowRouter extends UriRouteHandler {

    public CategoriesOnSaleNowRouter() {
        super(RouteType.CATEGORIES_ON_SALE_NOW);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = FragmentHandlerActivity.onSaleBundleIntent(router);
        router.addParentIntent(intent);
        router.navigateTo(intent);
        return true;
    }
}
