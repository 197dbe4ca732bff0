/*
 * Routes post links into a posting flow. isPostUrl recognises a link by its host and path prefix.
 * handle wraps the uri in a ScrapedProduct and picks a screen based on what it holds.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.post.PostProductShareActivity;
import com.fenletix.android.ui.activity.post.SaveButtonPostActivity;

import org.apache.commons.lang3.StringUtils;

// routes /p/post
public class PostRouter extends UriRouteHandler {

    public PostRouter() {
        super(RouteType.POST);
    }

    /**
     * Returns false for a null uri. Otherwise the host must contain the fixed host fragment and
     * the path must start with /p/post, both compared case-sensitively.
     */
    public static boolean isPostUrl(Uri uri) {
        return uri != null &&
                uri.getHost().contains("shop.example") && // host
                uri.getPath().startsWith("/p/post"); // path
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        ScrapedProduct scrapedProduct = new ScrapedProduct(uri);
        // The checks run in order: a product valid for button posting opens
        // SaveButtonPostActivity, otherwise a non-empty url opens PostProductShareActivity, and
        // with neither onRouteFailed runs. true is returned in all three cases.
        if (scrapedProduct.isValidForButtonPosting()) {
            Intent intent = SaveButtonPostActivity.createIntent(router, scrapedProduct);
            router.navigateTo(intent);
        } else if (StringUtils.isNotEmpty(scrapedProduct.getUrl())) {
            Intent intent = PostProductShareActivity.createIntent(router,
                                                                  scrapedProduct.getUrl(), true);
            router.navigateTo(intent);
        } else {
            router.onRouteFailed();
        }
        return true;
    }
}
