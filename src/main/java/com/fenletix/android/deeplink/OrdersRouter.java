/*
 * Navigates straight to the placed-orders list built by FragmentHandlerActivity, with no request
 * and no use of uri or path; handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

public class OrdersRouter extends UriRouteHandler {

    public OrdersRouter() {
        super(RouteType.ORDERS);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        router.navigateTo(FragmentHandlerActivity.placedOrdersIntent(router));
        return true;
    }
}
