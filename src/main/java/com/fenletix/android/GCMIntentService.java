/*
 * Receives Google Cloud Messaging pushes and registration callbacks, and turns them into server
 * calls or system notifications. Each callback that reads injected fields first calls
 * injectDependencies, which fills them from the application's object graph and sets the image
 * loader. A message for an authenticated user refreshes the stored main user when the app is in
 * the foreground. Otherwise the message's JSON extras are parsed into a notification whose tap
 * intent, tag and id come from a NotificationStrategy chosen by the extra data.
 */
package com.fenletix.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.gcm.GCMExtraData;
import com.fenletix.android.notification.FollowNotificationBuilder;
import com.fenletix.android.notification.MentionNotificationBuilder;
import com.fenletix.android.notification.NotificationStrategy;
import com.fenletix.android.notification.StoryNotificationBuilder;
import com.fenletix.android.notification.URLNotificationBuilder;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.viewmodel.NotificationTemplate;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

public class GCMIntentService extends GCMBaseIntentService {

    @Inject ServiceProvider           serviceProvider;
    @Inject Gson                      gson;
    @Inject MainUserManager           mainUserManager;
    @Inject IntentPreferences         preferences;

    private ImageLoaderProxy          imageLoader;

    public GCMIntentService() {
        // Pass in the Sender ID to this GCMIntentService's constructor
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        injectDependencies();

        // Messages for a signed-out user are dropped without any notification.
        if (!mainUserManager.isAuthenticated()) {
            return;
        }

        // In the foreground no notification is shown: the message only triggers a synchronous
        // reload of the main user, and any failure, including an unsuccessful response, leaves the
        // stored user unchanged.
        if (getFenletixApplication().isAppRunningOnForeground()) {
            try {
                UserResponse userResponse = getServiceProvider().getUserApi().getUser(mainUserManager.getMainUser().getId());
                if(userResponse.isSuccessful()){
                    mainUserManager.updateMainUser(userResponse.getUser());
                }
            } catch (Throwable e) {
            }
        } else {
            try {
                handleNotification(context, intent);
            } catch (Exception e) {
                BugReporter.notify(e);
            }
        }
    }

    private void handleNotification(Context context, Intent intent) {
        // Both payloads arrive as JSON strings in the intent extras; Gson yields null for a
        // missing extra, the following calls then throw, and onMessage catches and reports the
        // exception.
        NotificationTemplate notificationTemplate = getGson().fromJson(intent.getStringExtra("notification_template"),
                                                                       NotificationTemplate.class);

        GCMExtraData extraData = gson.fromJson(intent.getStringExtra("extra_data"), GCMExtraData.class);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(notificationTemplate.getTitle());
        builder.setContentText(notificationTemplate.getText());
        builder.setSmallIcon(R.drawable.ic_gcm_notification);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        // The template timestamp is treated as seconds and setWhen expects milliseconds; the long
        // literal keeps the product in long arithmetic, so 3,000,000 seconds becomes 3,000,000,000
        // ms instead of overflowing int.
        builder.setWhen(1000L * notificationTemplate.getTimestamp());

        // Large icons are set only when Utils.isOlderThanHoneycomb returns false; if the download
        // yields no bitmap, the small notification icon resource is decoded and used instead.
        if (!Utils.isOlderThanHoneycomb()) {
            Bitmap largeIcon = downloadImage(notificationTemplate.getLargeIcon(), context);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_gcm_notification));
            }
        }

        String campaign = extraData.getCampaign();

        // A blank campaign becomes "unknown" and is written back into extraData, so the strategy
        // and the fromPushNotification extra see the same value.
        if (StringUtils.isBlank(campaign)) {
            campaign = "unknown";
            extraData.setCampaign(campaign);
        }

        // The back stack starts with MainActivity's declared parents and MainActivity itself, so
        // backing out of a screen opened from the notification lands in the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        Intent mainIntent = new Intent(context, MainActivity.class);
        stackBuilder.addNextIntent(mainIntent);

        NotificationStrategy notificationStrategy;
        // The first matching kind wins, in the order follow, mention, story, URL; a message
        // matching none of these gets the base NotificationStrategy.
        if (extraData.isFollow()) {
            notificationStrategy = new FollowNotificationBuilder(serviceProvider, context, preferences);
        } else if (extraData.isMention()) {
            notificationStrategy = new MentionNotificationBuilder(serviceProvider, context, preferences);
        } else if (extraData.isStory()) {
            notificationStrategy = new StoryNotificationBuilder(serviceProvider, context, preferences);
        } else if (StringUtils.isNotBlank(extraData.getUrl())) {
            notificationStrategy = new URLNotificationBuilder(serviceProvider, context, preferences);
        } else {
            notificationStrategy = new NotificationStrategy(serviceProvider, context, preferences);
        }

        // The strategy also receives the builder along with the extra data and template; a null
        // intent means a tap opens MainActivity alone.
        Intent resultIntent = notificationStrategy.getIntent(extraData, builder, notificationTemplate);
        String tag = notificationStrategy.getTag();
        Integer id = notificationStrategy.getId();

        // The campaign extra goes on whichever intent ends up on top of the stack.
        if (resultIntent != null) {
            resultIntent.putExtra("fromPushNotification", campaign);
            stackBuilder.addNextIntent(resultIntent);
        } else {
            mainIntent.putExtra("fromPushNotification", campaign);
        }

        if (null == id) {
            id = NotificationStrategy.createId();
        }
        // The id doubles as the PendingIntent request code; with FLAG_UPDATE_CURRENT an existing
        // pending intent with that code keeps its identity but takes the new extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        id,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The system identifies a notification by tag and id together, so a strategy tag lets
        // equal ids coexist, while a blank tag posts by id alone and replaces any untagged
        // notification with that id.
        if (StringUtils.isBlank(tag)) {
            mNotificationManager.notify(id, notification);
        } else {
            mNotificationManager.notify(tag, id, notification);
        }
    }

    /**
     * Depends on the image loader set by injectDependencies; handleNotification treats a null
     * result as a failed download.
     */
    public Bitmap downloadImage(String imageUrl, Context context) {
        return getImageLoader().downloadGCMImage(this, imageUrl);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Ln.e("Error getting GCM registration id: " + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Sends the new registration id to the server with the stored auth token; a failure is
        // only reported, so the server may not learn this device's id.
        injectDependencies();
        try {
            getServiceProvider().getUserApi().registerGCMDevice(registrationId);
        } catch (Throwable e) {
            BugReporter.notify(e);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // A blank id skips both the injection and the server call.
        if (StringUtils.isNotBlank(registrationId)) {
            injectDependencies();
            try {
                getServiceProvider().getUserApi().unregisterGCMDevice(registrationId);
            } catch (Throwable e) {
                BugReporter.notify(e);
            }
        }
    }

    /**
     * Must run before any injected field or the image loader is read, since they stay null until
     * the object graph fills them; calling it again just reassigns them.
     */
    private void injectDependencies() {
        getFenletixApplication().getObjectGraph().inject(this);
        setImageLoader(getFenletixApplication().getImageLoader());
    }

    private FenletixApp getFenletixApplication() {
        return (FenletixApp) getApplication();
    }

    public void setImageLoader(ImageLoaderProxy imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoaderProxy getImageLoader() {
        return imageLoader;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public Gson getGson() {
        return gson;
    }
}
