/*
 * Opens a hashtag page. handle takes the tag from the uri path and fetches it with a
 * HashtagRequest via executeRequest. The ResultCallback builds a HashtagActivity intent when the
 * response carries a hashtag. The path argument is not used.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.request.HashtagRequest;
import com.fenletix.android.api.response.HashtagResponse;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.HashtagActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HashtagRouter extends UriRouteHandler {

    public HashtagRouter() {
        super(RouteType.HASHTAG);
    }

    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        String tag = extractHashtag(uri);
        // A tag rejected by StringUtils.isNotEmpty ends in onRouteFailed, yet true is returned on both branches.
        if (StringUtils.isNotEmpty(tag)) {
            HashtagRequest hashtagRequest = new HashtagRequest(router.getApiProvider(), tag);
            executeRequest(router, hashtagRequest, new ResultCallback<HashtagResponse>(router) {
                @Override
                public Intent buildResultIntent(BaseIntentRouter router, HashtagResponse result) {
                    // A response without a hashtag returns null, which leaves the outcome to
                    // ResultCallback.
                    if (result.getHashtag() != null) {
                        return HashtagActivity.createIntent(router, result.getObject());
                    }
                    return null;
                }
            });
        } else {
            router.onRouteFailed();
        }
        return true;
    }

    /**
     * Only the second segment is read, so /tags/summer gives "summer". A uri with one or no
     * segments gives null, and handle then calls onRouteFailed.
     */
    private String extractHashtag(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size() > 1 ? pathSegments.get(1) : null;
    }
}
