package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

// routes /sales
public class SalesRouter extends UriRouteHandler {

    public SalesRouter() {
        super(RouteType.SALES);
    }

    /**
     * Opens the on-sale products; the uri is ignored and the route always counts as handled.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        router.navigateTo(FragmentHandlerActivity.onSaleIntent(router));
        return true;
    }
}
