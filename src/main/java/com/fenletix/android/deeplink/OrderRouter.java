/*
 * Opens one placed order. handle resolves the order id and fetches the order with a
 * PlacedOrderRequest through executeRequest. The ResultCallback navigates to
 * FragmentHandlerActivity's placed-order screen once the response carries an order.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.request.order.PlacedOrderRequest;
import com.fenletix.android.api.response.PlacedOrderResponse;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

import org.apache.commons.lang3.StringUtils;

public class OrderRouter extends UriRouteHandler {
    public OrderRouter() {
        super(RouteType.ORDER);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // The given path is the order id unless StringUtils.isBlank accepts it, in which case the second uri
        // segment is used; a null id returns false.
        String id = path;
        if (StringUtils.isBlank(id) && uri != null) {
            id = extractPathSegment(uri, 1);
        }
        if (id != null) {
            PlacedOrderRequest request = new PlacedOrderRequest(router.getApplicationContext(), router.getApiProvider(), id);
            executeRequest(router, request, new ResultCallback<PlacedOrderResponse>(router) {
                @Override
                public Intent buildResultIntent(BaseIntentRouter router, PlacedOrderResponse result) {
                    // Navigation happens inside buildResultIntent itself, and null is always
                    // returned, so ResultCallback gets no intent to act on. A response with no
                    // placed order leads to no navigation here.
                    if (result.getPlacedOrder() != null) {
                        router.navigateTo(FragmentHandlerActivity.placedOrderIntent(router, result.getPlacedOrder()));
                    }
                    return null;
                }
            });
            // true only means the request was started; the outcome arrives later in the callback.
            return true;
        }
        return false;
    }
}
