/*
 * Builds the launch intent for a story notification. For a non-blank story id it fetches the story
 * and lets StoryIntentHandler fill a PushData with the intent and grouping settings. It then
 * applies grouping to the builder and returns the prepared intent.
 */
package com.fenletix.android.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.ServiceProvider;
import com.fenletix.android.api.response.StoryResponse;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.navigation.StoryIntentHandler;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

import org.apache.commons.lang3.StringUtils;

public class StoryNotificationBuilder extends NotificationStrategy {

    public StoryNotificationBuilder(ServiceProvider serviceProvider, Context context, IntentPreferences preferences) {
        super(serviceProvider, context, preferences);
    }

    @Override
    public Intent getIntent(GCMExtraData gcmExtraData, NotificationCompat.Builder builder, NotificationTemplate msg) {
        String storyId = gcmExtraData.getStoryId();
        Intent result = null;
        if (StringUtils.isNotBlank(storyId)) {
            // The object id is set before the handler runs, so processGrouping can key the group
            // by story even if the handler leaves it alone.
            PushData pushData = new PushData();
            pushData.setObjectId(storyId);
            try {
                // Any failure in the fetch, the handler or grouping is swallowed and the result
                // stays null; a throwing handler also skips grouping.
                StoryResponse response = getServiceProvider().getStoryApi().getStory(storyId);
                StoryIntentHandler.processStoryPush(getContext(), response, gcmExtraData, pushData);
                processGrouping(pushData, gcmExtraData, msg, builder);
                result = pushData.getIntent();
            } catch (Throwable ignore) {
            }
        }
        return result;
    }
}
