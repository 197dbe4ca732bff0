/*
 * Resolves a collection link to the collection screen, looking the collection up by a username and
 * slug read from the URI path. Link routing sends an asynchronous request and hands the resulting
 * intent to the router, while push handling calls the API synchronously and packs the intent into
 * push data. Both paths share getId for parsing and isResponseValid for checking the reply.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.CollectionRequest;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.CollectionActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectionIntentHandler extends URLHandler {

    public CollectionIntentHandler() {
        super(URLPattern.COLLECTION);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri data) {
        // True once the request is dispatched; the outcome reaches the router later through the
        // listener. Only an unparseable path returns false, which makes IntentRouter use the
        // default handler.
        boolean success = true;

        final String[] id = getId(data);
        if (id != null) {
            String username = id[0];
            String slug = id[1];
            CollectionRequest request = new CollectionRequest(router.getServiceProvider().getCollectionApi(), username, slug);
            execute(router, request, new RouterRequestListener<CollectionResponse>(router) {
                @Override
                public Intent onSuccess(IntentRouter router, CollectionResponse response) {
                    if (isResponseValid(response)) {
                        return CollectionActivity.createIntent(router, response.getUser(), response.getObject());
                    }
                    // An invalid reply yields no intent; what follows is left to
                    // RouterRequestListener.
                    return null;
                }
            });
        } else {
            success = false;
        }

        return success;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider provider, Uri uri, GCMExtraData data) {
        PushData pushData = new PushData();
        final String[] id = getId(uri);
        if (id != null) {
            String username = id[0];
            String slug = id[1];
            // Fallback object id made by joining the two parts, so "alice" and "summer" give
            // "alicesummer"; it is replaced by the collection's own id once the lookup succeeds.
            pushData.setObjectId(username + slug);
            // Any failure during the synchronous lookup is swallowed, so the caller still receives
            // push data with the fallback id and no intent.
            try {
                CollectionResponse response = provider.getCollectionApi().getCollection(username, slug);
                if (isResponseValid(response)) {
                    Collection collection = response.getObject();
                    User user = response.getUser();
                    Intent intent = CollectionActivity.createIntent(context, user, collection);
                    pushData.setIntent(intent);
                    pushData.setObjectId(collection.getId());
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
        return pushData;
    }

    private boolean isResponseValid(CollectionResponse response) {
        // Requires a successful reply carrying a non-null collection and a non-null user.
        return response != null && response.isSuccessful() && response.getCollection() != null && response.getUser() != null;
    }

    /**
     * Takes the username from path segment 0 and the slug from segment 2, ignoring segment 1; for
     * /alice/collections/summer it returns {"alice", "summer"}. Returns null when there are fewer
     * than three segments or either part is blank.
     */
    private String[] getId(Uri uri) {
        String[] id = null;
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 2) {
            String username = segments.get(0);
            String slug = segments.get(2);
            if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(slug)) {
                id = new String[]{username, slug};
            }
        }
        return id;
    }
}
