package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.ShopPhraseActivity;

import org.apache.commons.lang3.StringUtils;

// routes /shop/phrase
public class ShopRouter extends UriRouteHandler {

    public ShopRouter() {
        super(RouteType.SHOP);
    }

    /**
     * The phrase slug is the given path, or else the second uri segment; no slug returns false.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        String slug = path;
        if (StringUtils.isBlank(slug) && uri != null) {
            slug = extractPathSegment(uri, 1);
        }
        if (slug != null) {
            router.navigateTo(ShopPhraseActivity.createIntent(router, slug));
            return true;
        }
        return false;
    }
}
