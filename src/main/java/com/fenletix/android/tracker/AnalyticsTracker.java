/*
 * Sends Google Analytics screen-view and event hits on behalf of an activity, which it holds
 * through a weak reference so the tracker does not keep the activity alive. The GoogleAnalytics
 * instance and its Tracker are static and created lazily, so all AnalyticsTracker objects share
 * them. captureCampaign reads campaign or referrer data from the activity's launch intent, and
 * sendScreenView attaches whatever it found to each screen hit. Every hit method does nothing once
 * the activity has been collected, and errors go to ErrorReporter instead of propagating.
 */
package com.fenletix.android.tracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenletix.android.R;
import com.fenletix.android.logging.ErrorReporter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class AnalyticsTracker {
    /**
     * Static, and created at most once, from the application context of the first non-null
     * activity.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    /**
     * Weak, so a finished activity can be collected; each send checks it before doing any work.
     */
    private final Reference<Activity> activityRef;
    private Uri campaignUri;
    private String referrer;

    public AnalyticsTracker(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        synchronized (AnalyticsTracker.class) {
            // Uses the application context so the shared instance does not hold this activity; a
            // null activity leaves analytics unset for a later constructor to fill.
            if (analytics == null && activity != null) {
                analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
            }
        }
    }

    /**
     * This lazily creates the shared tracker from R.xml.global_tracker, with the analytics instance
     * the first tracker made.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            // Requires that a constructor has already created analytics from a non-null activity.
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public void captureCampaign() {
        try {
            final Activity activity = activityRef.get();
            if (activity != null) {
                tracker = getTracker();
                Intent intent = activity.getIntent();
                Uri data = intent.getData();
                if (data != null) {
                    // A URI with utm_source is kept whole for its campaign parameters; otherwise
                    // only the referrer value is kept. For example, ?utm_source=mail&referrer=x
                    // stores the URI and leaves referrer unset.
                    if (data.getQueryParameter("utm_source") != null) {
                        campaignUri = data;
                    } else if (data.getQueryParameter("referrer") != null) {
                        referrer = data.getQueryParameter("referrer");
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as one raised while reading the intent, is logged rather than
            // thrown.
            ErrorReporter.logError(e);
        }
    }

    public void sendScreenView(final String name) {
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                Tracker tracker = getTracker();
                tracker.setScreenName(name);

                if (campaignUri != null) {
                    // Campaign parameters apply only to the next hit, but campaignUri is kept, so
                    // each screen view from this instance attaches them again.
                    tracker.setCampaignParamsOnNextHit(campaignUri);
                }

                if (referrer != null) {
                    tracker.setReferrer(referrer);
                }

                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Throwable e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * trackScreen, trackPage and trackPageView are aliases, and each sends one screen view.
     */
    public void trackScreen(String name) {
        sendScreenView(name);
    }

    public void trackPage(String name) {
        sendScreenView(name);
    }

    public void trackPageView(String name) {
        sendScreenView(name);
    }

    /**
     * trackAction, trackClick and trackEvent are aliases for sendEvent.
     */
    public void trackAction(String action) {
        sendEvent(action);
    }

    public void trackClick(String action) {
        sendEvent(action);
    }

    public void trackEvent(String action) {
        sendEvent(action);
    }

    /**
     * Sends one event hit for a user action, such as "Share", on the shared tracker. Failures are
     * logged as sendScreenView does.
     */
    private void sendEvent(final String action) {
        try {
            if (activityRef.get() != null) {
                getTracker().send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction(action).build());
            }
        } catch (Throwable e) {
            ErrorReporter.logError(e);
        }
    }
}
