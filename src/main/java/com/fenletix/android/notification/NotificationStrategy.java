/*
 * Base for notification builders. It holds the service provider, context and preferences that
 * subclasses reach through getters, supplies a notification id and tag, and offers grouping logic.
 * Subclasses override getIntent to turn a push payload into a launch intent; the default returns
 * null. processGrouping overwrites the id and tag that getId and getTag return, so a grouped id is
 * only seen if grouping runs before those are read.
 */
package com.fenletix.android.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenletix.android.R;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.Utils;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class NotificationStrategy {

    private IntentPreferences preferences;

    private ServiceProvider serviceProvider;

    private Context context;

    /**
     * Null until processGrouping sees a grouped push with a non-blank object id; it then holds the
     * campaign followed by the object id.
     */
    private String tag;

    /**
     * Boxed so that null can mean "not yet assigned"; getId fills it lazily, and processGrouping
     * may replace it.
     */
    private Integer id;

    public NotificationStrategy(ServiceProvider serviceProvider, Context context,
                                IntentPreferences preferences) {
        this.serviceProvider = serviceProvider;
        this.context = context;
        this.preferences = preferences;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The first call fixes a random id for this instance unless processGrouping has already set
     * one; later calls return the same value.
     */
    public Integer getId() {
        if (id == null) {
            id = createId();
        }
        return id;
    }

    /**
     * Returns null here, meaning no launch intent; subclasses supply the real lookup.
     */
    public Intent getIntent(GCMExtraData gcmExtraData, NotificationCompat.Builder builder, NotificationTemplate msg) {
        return null;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public Context getContext() {
        return context;
    }

    public IntentPreferences getPreferences() {
        return preferences;
    }

    /**
     * Folds a random 128-bit UUID into a 32-bit hash, so two ids can collide, though rarely.
     */
    public static final int createId() {
        return UUID.randomUUID().hashCode();
    }

    protected void processGrouping(PushData pushData,
                                   GCMExtraData gcmExtraData,
                                   NotificationTemplate msg,
                                   NotificationCompat.Builder builder) {
        if (pushData != null) {
            if (pushData.isGrouped()) {

                String storyId = pushData.getObjectId();
                if (StringUtils.isNotBlank(storyId)) {
                    // The same object id yields the same id and tag, so pushes about one story
                    // share them.
                    id = storyId.hashCode();
                    tag = gcmExtraData.getCampaign() + storyId;
                }

                // The counter is bumped even when the object id is blank. Example: the third push
                // for one story gives count 3 and otherCount 2, so the title becomes the template
                // title, " and 2 ", then the plural "others" resource string.
                int count = getPreferences().increaseCount(gcmExtraData.getCampaign(), storyId);
                if (count > 1) {
                    int otherCount = count - 1;
                    String others = Utils.getStringWithPlural(getContext(), otherCount, R.string.others_singular, R.string.others_plural);
                    String title = new StringBuilder(msg.getTitle()).append(" and ").append(otherCount).append(" ").append(others).toString();
                    builder.setContentTitle(title);
                }

                // A count of zero or less leaves the builder's number unset.
                if (pushData.getCount() > 0) {
                    builder.setNumber(pushData.getCount());
                }
            }
            // Applied to grouped and ungrouped pushes alike; a PushData whose priority was never
            // set passes 0.
            builder.setPriority(pushData.getPriority());
        }
    }
}
