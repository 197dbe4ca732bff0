/*
 * Handles the reviews category route without any request: it builds a ProductReviewsActivity
 * intent with a null second argument and a true flag, passes it to addParentIntent, then navigates
 * to it. handle always returns true.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;

public class CategoriesReviewsRouter extends UriRouteHandler {

    public CategoriesReviewsRouter() {
        super(RouteType.CATEGORIES_REVIEWS);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        Intent intent = ProductReviewsActivity.createIntent(router, null, true);
        router.addParentIntent(intent);
        router.navigateTo(intent);
        return true;
    }
}
