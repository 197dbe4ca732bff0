/*
 * Opens a user's collection from a three-segment uri. handle pulls the user and collection keys
 * from the uri path and fetches the collection with a CollectionRequest through executeRequest.
 * The ResultCallback turns a valid response into a CollectionActivity intent that is registered as
 * a parent intent. The path argument is ignored, and a uri without both keys makes handle return
 * false.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.request.CollectionRequest;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.CollectionActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

// routes /username/collections/collection
// doesn't handle user only /username/collections
public class CollectionRouter extends UriRouteHandler {
    public CollectionRouter() {
        super(RouteType.COLLECTION);
    }

    @Override
    public boolean handle(final BaseIntentRouter router, Uri uri, String path) {
        String[] keys = extractCollectionKeys(uri);
        if (keys != null) {
            String userKey = keys[0];
            String collectionKey = keys[1];
            CollectionRequest request = new CollectionRequest(router.getApiProvider(), userKey, collectionKey);
            executeRequest(router, request, new ResultCallback<CollectionResponse>(router) {
                @Override
                public Intent buildResultIntent(BaseIntentRouter router, CollectionResponse result) {
                    Intent intent = null;
                    // A response that is unsuccessful, or lacks its collection or its user, yields
                    // a null intent instead of a CollectionActivity intent.
                    if (isValidCollection(result)) {
                        intent = CollectionActivity.createIntent(router, result.getUser(), result.getObject());
                        router.addParentIntent(intent);
                    }
                    return intent;
                }
            });

            return true;
        }
        return false;
    }

    private boolean isValidCollection(CollectionResponse result) {
        return result != null && result.isSuccessful() && result.getCollection() != null && result.getUser() != null;
    }

    /**
     * Reads segments 0 and 2 and skips segment 1, so /alice/collections/summer gives {"alice",
     * "summer"}. Fewer than three segments, or an empty key, gives null.
     */
    private String[] extractCollectionKeys(Uri uri) {
        String userKey = null;
        String collectionKey = null;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 2) {
            userKey = pathSegments.get(0);
            collectionKey = pathSegments.get(2);
        }

        return StringUtils.isNotEmpty(userKey) && StringUtils.isNotEmpty(collectionKey) ?
                new String[]{userKey, collectionKey}:
                null;
    }
}
