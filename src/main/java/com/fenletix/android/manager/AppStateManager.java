/*
 * Tracks app-wide state: foreground sessions counted from running activities, network
 * reachability, the last viewed screen and campaign used as attribution sources, and time spent
 * per main feature. Callers pair incr and decr calls, where the first increment opens a session
 * and posts a foreground event. When the count returns to zero, the open tracked view is closed,
 * the duration map is swapped out, and it is posted with the session times in a background event.
 * Network and initialization flags use compare-and-set, so events fire only on an actual change.
 * Time-spent fields are guarded by timeSpentLock, while the source strings are plain fields.
 */
package com.fenletix.android.manager;

import com.fenletix.android.events.MovedToBackgroundEvent;
import com.fenletix.android.events.MovedToForegroundEvent;
import com.fenletix.android.events.NetworkLostEvent;
import com.fenletix.android.events.NetworkRestoredEvent;
import com.fenletix.android.tracker.CrashReporter;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

/**
 * Manager used for managing current app state
 */
@Singleton
public class AppStateManager {

    /**
     * Returned by the source getters when no source is recorded but a campaign is known.
     */
    public static final String PUSH = "push";

    private static final String TAG = AppStateManager.class.getName();
    /*
    Views that are not recorded as save source
     */
    private static final List<String> IGNORED_SAVE_LAST_VIEWS = Arrays.asList("Product Details", "webview", "General Webview", "Save");

    /**
     * Views that never become the story source; these overlap only partly with the save list, so
     * one view can update one source and not the other.
     */
    private static final List<String> IGNORED_STORY_LAST_VIEWS = Arrays.asList("Story", "Story Post", "Unknown");

    private String activeTab;

    private String lastView;
    private String saveSource;
    private String storySource;
    private String lastCampaign;

    /*
    Session variables per app foreground
     */
    private long sessionStartTime;
    private long sessionEndTime;

    /*
    All tracking for time spent in each tab or view , keep the current view that we are tracking
     */
    private String timeSpentView;
    private long timeSpentViewStart;
    /**
     * Milliseconds per view since the last background transition; it is replaced rather than
     * cleared, so a map already posted is not written again.
     */
    private Map<String, Long> timeSpentDurations;
    private final Object timeSpentLock = new Object();

    /**
     * Counts running activities, not counting config-change restarts; above zero means foreground.
     */
    private AtomicInteger runningActivityCount;
    private AtomicBoolean initialized;
    /**
     * Starts true, so a first networkSuccess posts nothing and a first networkFailed posts
     * NetworkLostEvent.
     */
    private AtomicBoolean networkActive;

    @Inject
    public AppStateManager() {

        runningActivityCount = new AtomicInteger(0);
        initialized = new AtomicBoolean(false);
        networkActive = new AtomicBoolean(true);

        sessionStartTime = System.currentTimeMillis();
        sessionEndTime = System.currentTimeMillis();

        timeSpentView = "";
        timeSpentViewStart = System.currentTimeMillis();
        timeSpentDurations = new HashMap<String, Long>();
    }


    /**
     * Config-change restarts are skipped so a rotation does not open a new session; only the 0 to
     * 1 step records the start and posts the event.
     */
    public void incrRunningActivityCount(boolean configChange) {

        if (!configChange) {
            if (runningActivityCount.incrementAndGet() == 1) {
                sessionStartTime = System.currentTimeMillis();
                CrashReporter.log("Moved to foreground");
                EventBus.getDefault().post(new MovedToForegroundEvent());
            }
        }
    }

    public void decrRunningActivityCount(boolean configChange) {

        if (!configChange) {

            int counts = runningActivityCount.decrementAndGet();
            // Only an exact zero closes the session; a count that drops below zero posts nothing.
            if (counts == 0) { // App went to background
                sessionEndTime = System.currentTimeMillis();

                Map<String, Long> tmpTimeSpentMap;

                synchronized (timeSpentLock) {
                    // Switching to the empty view credits the open view's elapsed time and leaves
                    // nothing open, so the map is complete before it is swapped.
                    startMainFeatureTrack("");

                    tmpTimeSpentMap = timeSpentDurations;
                    // A fresh map is installed under the lock, so tracking after returning starts
                    // from zero.
                    timeSpentDurations = new HashMap<String, Long>();
                }

                // Campaign attribution lasts one foreground session and is cleared when the app
                // goes to the background.
                lastCampaign = null;
                CrashReporter.log("Moved to background");
                EventBus.getDefault().post(new MovedToBackgroundEvent(sessionStartTime, sessionEndTime, tmpTimeSpentMap));
            }
        }
    }

    public boolean isAppRunningOnForeground() {
        return runningActivityCount.get() > 0;
    }

    /*
        API for checking if app was initialized
     */

    public boolean compareAndSetInitialized(boolean expect, boolean set) {
        // For example, compareAndSetInitialized(false, true) returns true to one caller only,
        // until resetInitialized runs.
        return initialized.compareAndSet(expect, set);
    }

    public void networkFailed() {
        // Repeated failures post a single NetworkLostEvent until a networkSuccess flips the flag
        // back.
        if (networkActive.compareAndSet(true, false)) {
            EventBus.getDefault().post(new NetworkLostEvent());
        }
    }

    public void networkSuccess() {
        if (networkActive.compareAndSet(false, true)) {
            EventBus.getDefault().post(new NetworkRestoredEvent());
        }
    }

    public void resetInitialized() {
        initialized.set(false);
    }

    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
    }

    public String getActiveTab() {
        return activeTab;

    }

    public String getSaveSource() { //fallback to push
        // Blank covers null, empty and whitespace; with saveSource null and a non-blank
        // lastCampaign, this returns "push".
        if (StringUtils.isBlank(saveSource) && StringUtils.isNotBlank(lastCampaign)) {
            return PUSH;
        }
        return saveSource;
    }

    public String getLastView() { //fallback to push
        if (StringUtils.isBlank(lastView) && StringUtils.isNotBlank(lastCampaign)) {
            return PUSH;
        }
        return lastView;
    }

    public String getStorySource() { //fallback to push
        if (StringUtils.isBlank(storySource) && StringUtils.isNotBlank(lastCampaign)) {
            return PUSH;
        }
        return storySource;
    }

    public String getLastCampaign() {
        return lastCampaign;
    }

    /**
     * lastView always takes newView, even null; the campaign is replaced only by a non-blank name,
     * so a view opened without one keeps the earlier campaign.
     */
    public void setLastView(String newView, String campaignName) {
        this.lastView = newView;
        if (StringUtils.isNotBlank(campaignName)) {
            lastCampaign = campaignName;
        }

        // For example, "Product Details" updates lastView and storySource but leaves saveSource at
        // the previous view.
        if (!IGNORED_SAVE_LAST_VIEWS.contains(newView)) {
            this.saveSource = newView;
        }

        if (!IGNORED_STORY_LAST_VIEWS.contains(newView)) {
            this.storySource = newView;
        }
    }

    /**
     * A null view is ignored, and the same view again keeps its first start time; for example,
     * view A at 1000 ms then view B at 4000 ms adds 3000 ms to A.
     */
    public void startMainFeatureTrack(String view) {
        synchronized (timeSpentLock) {
            if (view != null) {
                if (!view.equals(timeSpentView)) {
                    long now = System.currentTimeMillis();
                    // A blank current view means nothing was being timed, either at start or after
                    // a background transition, so no duration is recorded.
                    if (StringUtils.isNotBlank(timeSpentView)) {
                        long duration = now - timeSpentViewStart;
                        addTimeSpent(timeSpentView, duration);
                    }

                    timeSpentView = view;
                    timeSpentViewStart = now;
                }
            }
        }
    }

    /**
     * The caller must hold timeSpentLock. Repeated visits add up under one key.
     */
    private void addTimeSpent(String view, long durationInMs) {
        Long currentMs = timeSpentDurations.get(view);
        if (currentMs == null) {
            currentMs = 0L;
        }
        currentMs += durationInMs;
        timeSpentDurations.put(view, currentMs);
    }

}
