/*
 * Resolves story links. The id is the second path segment: prepareIntent fetches the story
 * asynchronously and routes to the story screen, while preparePushData fetches it synchronously
 * and lets processStoryPush fill in the notification. processStoryPush is public and static, so it
 * can also be given a response obtained elsewhere; it sets grouping, count and priority from the
 * extra data flags.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.request.StoryRequest;
import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.PushData;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;

public class StoryIntentHandler extends URLHandler {

    public StoryIntentHandler() {
        super(URLPattern.STORY);
    }

    @Override
    public boolean prepareIntent(IntentRouter router, Uri uri) {
        boolean isHandled = false;
        String id = getId(uri, 1);

        if (id != null) {
            isHandled = true;
            StoryRequest storyRequest = new StoryRequest(router.getServiceProvider().getStoryApi(), id);
            execute(router, storyRequest, new RouterRequestListener<StoryResponse>(router) {
                @Override
                public Intent onSuccess(IntentRouter router, StoryResponse storyResponse) {
                    // A successful response with no story yields null, which the listener turns
                    // into onIntentError.
                    return storyResponse.getStory() != null ? FragmentHandlerActivity.getIntentForStory(router, storyResponse.getStory()) : null;
                }
            });
        }

        return isHandled;
    }

    @Override
    public PushData preparePushData(Context context, ServiceProvider serviceProvider, Uri uri, GCMExtraData extraData) {
        PushData data = new PushData();
        String id = getId(uri, 1);
        if (id != null) {
            // Set before the fetch so the notification keeps the URL id even if the call throws.
            data.setObjectId(id);

            try {
                StoryResponse response = serviceProvider.getStoryApi().getStory(id);
                // Any exception, including a null response failing inside processStoryPush, is
                // swallowed and leaves only the object id set.
                processStoryPush(context, response, extraData, data);
            } catch (Throwable ignored) {
            }
        }

        return data;
    }

    public static void processStoryPush(Context context, StoryResponse response, GCMExtraData extraData, PushData data) {
        // An unsuccessful response or a missing story leaves data untouched.
        if (response.isSuccessful() && response.getStory() != null) {
            Story story = response.getStory();

            Intent intent = FragmentHandlerActivity.getIntentForStory(context, story);
            data.setIntent(intent);
            data.setObjectId(story.getId());

            // Likes and reposts become grouped notifications carrying a count; if both flags are
            // set, the repost count is written last and overwrites the like count.
            if (extraData.isStoryLike() || extraData.isStoryRepost()) {
                data.setGrouped(true);

                if (extraData.isStoryLike()) {
                    // The cast keeps only the low 32 bits, so a count of 4294967301 becomes 5.
                    data.setCount((int) story.getLikesCount());
                }

                if (extraData.isStoryRepost()) {
                    data.setCount((int) story.getRepublishesCount());
                }
            }

            // Mentions are raised to high priority regardless of grouping.
            if (extraData.isStoryMention()) {
                data.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        }
    }
}
