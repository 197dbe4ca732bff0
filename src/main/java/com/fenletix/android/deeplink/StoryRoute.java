/*
 * Opens a story from a deep link or a push: the id is resolved, the story is requested, and the
 * callback turns the response into a story screen intent.
 */
package com.fenletix.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.api.request.StoryRequest;
import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.navigation.BaseIntentRouter;
import com.fenletix.android.navigation.RouteType;
import com.fenletix.android.navigation.UriRouteHandler;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

import org.apache.commons.lang3.StringUtils;

// routes /s/story_id; a push hands the id in as the path
public class StoryRoute extends UriRouteHandler {

    public StoryRoute() {
        super(RouteType.STORY);
    }

    /**
     * The story id is the given path, or else the second uri segment; no id returns false.
     */
    @Override
    public boolean handle(BaseIntentRouter router, Uri uri, String path) {
        String storyId = path;
        // A blank path (null, empty or whitespace) falls back to the uri; /s/abc gives [s, abc]
        // and the id abc.
        if (StringUtils.isBlank(storyId) && uri != null) {
            storyId = extractPathSegment(uri, 1);
        }
        if (storyId != null) {
            executeRequest(router, new StoryRequest(router.getApiProvider(), storyId),
                    new ResultCallback<StoryResponse>(router) {
                        @Override
                        public Intent buildResultIntent(BaseIntentRouter router, StoryResponse result) {
                            // A response without a story yields a null intent instead of a screen.
                            return result.getStory() != null ? FragmentHandlerActivity.storyIntent(router, result.getStory()) : null;
                        }
                    });
            // True once the request is sent, before any response.
            return true;
        }
        return false;
    }
}
