/*
 * Opens the top-users list from a deep link, filtered by gender when the path or query string
 * names one.
 */
package com.fenletix.android.deeplink;

import android.net.Uri;

import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.followable.IFollowable.Filter;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FollowableListActivity;

// routes /top/people[/men|/women]
public class TopPeopleRouter extends UriRouteHandler {

    public TopPeopleRouter() {
        super(RouteType.TOP_PEOPLE);
    }

    /**
     * Defaults to POPULAR; a third segment (or gender parameter) "men"/"male" or "women"/"female"
     * picks the top men or women.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        // The third segment, as in /top/people/men; the gender parameter is read only when that
        // segment is absent.
        String gender = extractPathSegment(uri, 2);
        if (gender == null) {
            gender = uri.getQueryParameter("gender");
        }
        Filter filter = Filter.POPULAR;
        // Case is ignored, and unknown or missing values keep POPULAR; for example
        // /top/people/kids?gender=female gives POPULAR, since the segment wins even when it
        // matches nothing.
        if ("men".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender)) {
            filter = Filter.MALE;
        } else if ("women".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender)) {
            filter = Filter.FEMALE;
        }
        router.navigateTo(FollowableListActivity.createIntent(router, FollowListType.TOP_USERS, filter));
        return true;
    }
}
