/*
 * Bound to the open-android route, this handler never navigates, because handle always returns
 * false. The public parseLandingUrl helper gives null for a null uri or an absent parameter, and
 * otherwise returns the value parsed by Uri.parse.
 */
package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;

public class OpenAndroidRouter extends UriRouteHandler {
    public OpenAndroidRouter() {
        super(RouteType.OPEN_ANDROID);
    }

    // reads the landing_url query parameter
    public Uri parseLandingUrl(Uri uri) {
        String landingUrl = uri != null ? uri.getQueryParameter("landing_url") : null;
        return landingUrl != null ? Uri.parse(landingUrl) : null;
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        return false;
    }
}
