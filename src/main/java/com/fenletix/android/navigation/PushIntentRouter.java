/*
 * Activity opened from a push notification that routes by the FirebaseExtraData stored under
 * "extra_data". onStart reports the open to the API once per activity instance, with a blank
 * campaign defaulted to "unknown", and then routes. Retry from the empty view reruns only the
 * routing. Typed pushes go straight to a route with an id; any other push is routed by its URL
 * through routeUri.
 */
package com.fenletix.android.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.deeplink.MentionSaveRoute;
import com.fenletix.android.deeplink.ProductRouter;
import com.fenletix.android.deeplink.StoryRoute;
import com.fenletix.android.deeplink.UserRouter;
import com.fenletix.android.api.request.OpenedPushNotificationRequest;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.model.firebase.FirebaseExtraData;
import com.fenletix.android.logging.ErrorReporter;

import javax.inject.Inject;

public class PushIntentRouter extends BaseIntentRouter {

    @Inject RequestProcessor requestManager;

    /**
     * An instance field, so a recreated activity starts with it false and reports the open again.
     */
    private boolean pushHandled;

    public static Intent createIntent(Context context, FirebaseExtraData extra) {
        Intent intent = new Intent(context, PushIntentRouter.class);
        intent.putExtra("extra_data", extra);
        return intent;
    }

    private void handlePushData() {
        FirebaseExtraData extraData = getIntent().getParcelableExtra("extra_data");
        ErrorReporter.logInfo("PushIntentRouter.load " + (extraData == null ? "NULL" : extraData.getCampaign()));
        // Branches are checked in this order and the first true flag wins, so a payload marked
        // both follow and story goes to the user route.
        if (extraData == null) {
            // With no payload, the default route gets a null Uri and a null path.
            UrlRouteResolver.defaultRoute.handle(this, null, null);

        } else if (extraData.isFollow()) {
            // These handlers get a null Uri and the id in the path argument.
            new UserRouter().handle(this, null, extraData.getUserId());

        } else if (extraData.isMention()) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(extraData.getSaveId())) {
                new MentionSaveRoute().handleMention(this, extraData.getProductId(), extraData.getSaveId());
            } else {
                new ProductRouter().handle(this, null, extraData.getProductId());
            }

        } else if (extraData.isStory()) {
            new StoryRoute().handle(this, null, extraData.getStoryId());

        } else if (extraData.isCrush()) {
            new UserRouter().handle(this, null, extraData.getUserId());

        } else {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(extraData.getUrl())) {
                routeUri(Uri.parse(extraData.getUrl()));
            } else {
                // A payload of no known type and without a URL ends the router without opening any
                // screen.
                finish();
            }
        }
    }

    private void sendOpenedNotification(String campaignId) {
        OpenedPushNotificationRequest request = new OpenedPushNotificationRequest(getApiProvider(), campaignId);
        // With a null listener, the request's result and any failure are not observed here.
        requestManager.executeAsync(request, null);
    }

    @Override
    protected void handleIntent() {
        handlePushData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        FirebaseExtraData extraData = getIntent().getParcelableExtra("extra_data");
        String campaign = extraData == null ? null : extraData.getCampaign();
        if (org.apache.commons.lang3.StringUtils.isBlank(campaign)) {
            campaign = "unknown";
            if (extraData != null) {
                extraData.setCampaign(campaign);
            }
        }
        // The open is reported on the first onStart only. Routing runs on every start, as onStop
        // drops a route request still in flight.
        if (!pushHandled) {
            pushHandled = true;
            sendOpenedNotification(campaign);
        }
        handlePushData();
    }

    @Override protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override public String getScreenName() {
        return "Push Router";
    }
}
