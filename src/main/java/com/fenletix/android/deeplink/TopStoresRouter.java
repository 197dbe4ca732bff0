/*
 * Opens the top-stores list with a filter chosen from the link. handle always navigates and
 * returns true. buildIntent picks the filter, POPULAR by default, and hands it to
 * FollowableListActivity with the TOP_STORES list type.
 */
package com.fenletix.android.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.followable.IFollowable.Filter;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FollowableListActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TopStoresRouter extends UriRouteHandler {

    public TopStoresRouter() {
        super(RouteType.TOP_STORES);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        router.navigateTo(buildIntent(router, uri));
        return true;
    }

    private Intent buildIntent(Context context, Uri uri) {
        Filter filter = Filter.POPULAR;
        List<String> pathSegments = uri.getPathSegments();
        // With two or more path segments only the trimmed second segment counts. men, home or
        // independent, in any case, select MEN, HOME or INDEPENDENT, and anything else, such as
        // kids, keeps POPULAR.
        if (pathSegments.size() > 1) {
            String segment = pathSegments.get(1);
            if (StringUtils.isNotEmpty(segment)) {
                segment = segment.trim();
                if (segment.equalsIgnoreCase("men")) {
                    filter = Filter.MEN;
                } else if (segment.equalsIgnoreCase("home")) {
                    filter = Filter.HOME;
                } else if (segment.equalsIgnoreCase("independent")) {
                    filter = Filter.INDEPENDENT;
                }
            }
        } else {
            // The p query parameter is read only when the path has at most one segment. p=0, 1 or
            // 2 select LOW, MEDIUM or HIGH, so ?p=1 gives MEDIUM; any other value keeps POPULAR.
            String param = uri.getQueryParameter("p");
            if (StringUtils.isNotEmpty(param)) {
                param = param.trim();
                if (param.equalsIgnoreCase("0")) {
                    filter = Filter.LOW;
                } else if (param.equalsIgnoreCase("1")) {
                    filter = Filter.MEDIUM;
                } else if (param.equalsIgnoreCase("2")) {
                    filter = Filter.HIGH;
                }
            }
        }
        return FollowableListActivity.createIntent(context, FollowListType.TOP_STORES, filter);
    }
}
