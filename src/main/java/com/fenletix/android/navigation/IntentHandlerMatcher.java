/*
 * Picks the URL handler for a URI by testing a fixed list of handlers in order and returning the
 * first whose matches call accepts the URI and its path.
 */
package com.fenletix.android.navigation;

import android.net.Uri;

public class IntentHandlerMatcher {

    /**
     * Order matters because the first match wins; UserIntentHandler sits last and is skipped for
     * external URIs.
     */
    private static final URLHandler[] HANDLERS = new URLHandler[]{
            new TrendingIntentHandler(),
            new MyFeedIntentHandler(),
            new StoriesIntentHandler(),
            new AlertsIntentHandler(),
            new SaveIntentHandler(),
            new ProductIntentHandler(),
            new StoryIntentHandler(),
            new StoreIntentHandler(),
            new CollectionIntentHandler(),
            new LoginIntentHandler(),
            new UserCollectionsIntentHandler(),
            new UserStoriesIntentHandler(),
            new UserIntentHandler()
    };

    public static final URLHandler DEFAULT_HANDLER = new DefaultIntentHandler();

    /**
     * Returns null for a null URI or when nothing matches; callers then fall back to
     * DEFAULT_HANDLER, which is not in the list.
     */
    public static URLHandler match(Uri uri, boolean isInternalUri) {
        URLHandler handler = null;
        if (uri != null) {
            String path = uri.getPath();
            for (URLHandler h : HANDLERS) {
                if (!isInternalUri && h instanceof UserIntentHandler) {
                    continue;
                }
                if (h.matches(uri, path)) {
                    handler = h;
                    break;
                }
            }
        }
        return handler;
    }
}
