/*
 * Handles the buy route by navigating directly to the intent that BuyFeedActivity.buyFeedIntent
 * builds; uri and path are ignored, nothing is fetched, and handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.BuyFeedActivity;

public class BuyRouter extends UriRouteHandler {

    public BuyRouter() {
        super(RouteType.BUY);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent buyIntent = BuyFeedActivity.buyFeedIntent(router);
        router.navigateTo(buyIntent);
        return true;
    }
}
