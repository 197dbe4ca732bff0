/*
 * Opens search from a deep link, with the text taken from the query string and a starting tab
 * chosen from the path.
 */
package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.R;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.SearchActivity;

// routes /search[/stores|/people]?q=text
public class SearchRouter extends UriRouteHandler {

    public SearchRouter() {
        super(RouteType.SEARCH);
    }

    /**
     * The text is the q (or query) parameter. A second segment "stores" or "people" picks that
     * tab; anything else shows products.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // q takes precedence over query; with neither, a null query is passed on.
        String query = uri.getQueryParameter("q");
        if (query == null) {
            query = uri.getQueryParameter("query");
        }
        String tab = extractPathSegment(uri, 1);
        int tabId = R.id.products_tab;
        // Matching ignores case, and a missing segment gives null, which matches nothing; for
        // example /search/Users?query=red opens the people tab with the text red.
        if ("stores".equalsIgnoreCase(tab)) {
            tabId = R.id.stores_tab;
        } else if ("people".equalsIgnoreCase(tab) || "users".equalsIgnoreCase(tab)) {
            tabId = R.id.people_tab;
        }
        router.navigateTo(SearchActivity.createIntentWithPage(router, query, tabId));
        return true;
    }
}
