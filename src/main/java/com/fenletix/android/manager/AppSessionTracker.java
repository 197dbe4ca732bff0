/*
 * Keeps app-wide session state: a foreground counter that posts foreground and background events
 * only on its transitions to 1 and to 0, and the current, context and last primary screen names.
 * It also keeps per-page time totals, a banner-visibility flag and a latch that SettingsManager
 * and SettingsFetcher use to gate settings fetches. Page timing runs through trackPage and its
 * aliases. When the app goes to background, the open page's time is credited and then the whole
 * map is cleared. Screen setters filter names through fixed lists before storing them.
 */
package com.fenletix.android.manager;

import com.fenletix.android.events.AdapterChangedEvent;
import com.fenletix.android.events.AppBackgroundEvent;
import com.fenletix.android.events.AppForegroundEvent;
import com.fenletix.android.events.BannerShownEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.tracker.CrashReporter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class AppSessionTracker {

    /**
     * Screens recorded as current but never as last primary, so getLastView keeps reporting the
     * screen shown before them.
     */
    private static final List<String> excludedPrimaryScreens = Arrays.asList("Product Details", "webview",
            "General Webview", "Save", "Order Screen");
    private static final List<String> storyScreens = Arrays.asList("Story", "Story Post", "Unknown Screen");
    /**
     * Names that setContextScreen ignores, leaving the previous context screen in place.
     */
    private static final List<String> ignoredContextScreens = Arrays.asList("Other Profile", "Category Sub List");

    /**
     * Counts foreground entries not caused by configuration changes. enterForeground and
     * leaveForeground must stay paired, because events fire only on exact transitions to 1 and to
     * 0.
     */
    private final AtomicInteger foregroundCount = new AtomicInteger(0);
    private final AtomicBoolean activityFlag = new AtomicBoolean(false);
    /**
     * Set when a settings fetch is claimed. SettingsFetcher clears it on failure, and refresh()
     * clears it on request.
     */
    private final AtomicBoolean fetchLatch = new AtomicBoolean(false);
    /**
     * Starts true, so the first showBanner posts an event. Each later show or hide posts only on a
     * real state change.
     */
    private final AtomicBoolean bannerHidden = new AtomicBoolean(true);

    /**
     * Empty means no page is open, and trackPage credits no time to it.
     */
    private String currentTrackedPage = "";
    private long pageStartTime = System.currentTimeMillis();
    /**
     * Milliseconds per page name. Guarded by locking on the map itself, not on this object.
     */
    private final Map<String, Long> pageDurations = new HashMap<>();

    private String contextScreen;
    private String currentScreen;
    private String lastPrimaryScreen;

    EventBus eventBus;

    @Inject
    public AppSessionTracker(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Atomic compare-and-set; returns false and changes nothing when the flag does not hold
     * expected.
     */
    public boolean trySetActivityFlag(boolean expected, boolean newValue) {
        return activityFlag.compareAndSet(expected, newValue);
    }

    public void leaveForeground(boolean configurationChange) {
        // Configuration changes skip the decrement, since enterForeground skips the matching
        // increment.
        if (!configurationChange && foregroundCount.decrementAndGet() == 0) {
            synchronized (pageDurations) {
                // Switching to the empty page credits the open page's elapsed time before the map
                // is cleared. Holding the same lock keeps a concurrent trackPage from landing
                // between the two steps.
                trackPage("");
                pageDurations.clear();
            }
            CrashReporter.log("Moved to background");
            eventBus.post(new AppBackgroundEvent());
        }
    }

    public String getContextScreen() {
        return contextScreen;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public String getLastPrimaryScreen() {
        return lastPrimaryScreen;
    }

    public void enterForeground(boolean configChange) {
        if (!configChange && foregroundCount.incrementAndGet() == 1) {
            CrashReporter.log("Moved to foreground");
            eventBus.post(new AppForegroundEvent());
        }
    }

    public boolean isInForeground() {
        return foregroundCount.get() > 0;
    }

    public void showBanner() {
        // compareAndSet makes a repeated show a no-op, so BannerShownEvent is posted once per
        // hidden-to-shown change.
        if (bannerHidden.compareAndSet(true, false)) {
            eventBus.post(new BannerShownEvent());
        }
    }

    public void hideBanner() {
        if (bannerHidden.compareAndSet(false, true)) {
            eventBus.post(new AdapterChangedEvent());
        }
    }

    /**
     * Returns true only for the caller that flips the latch from false to true. Every other caller
     * gets false until the latch is cleared.
     */
    boolean tryAcquireFetchLatch() {
        return fetchLatch.compareAndSet(false, true);
    }

    public void resetActivityFlag() {
        activityFlag.set(false);
    }

    public void setContextScreen(String screen) {
        if (!ignoredContextScreens.contains(screen)) {
            this.contextScreen = screen;
        }
    }

    /**
     * Always records currentScreen, while lastPrimaryScreen changes only for names outside
     * excludedPrimaryScreens. Example: after "Home" then "Save", currentScreen is "Save" while
     * lastPrimaryScreen stays "Home".
     */
    public void setCurrentScreen(String screen) {
        this.currentScreen = screen;
        if (!excludedPrimaryScreens.contains(screen)) {
            this.lastPrimaryScreen = screen;
        }
        boolean isStoryScreen = storyScreens.contains(screen);
    }

    /**
     * The last primary screen: the view that API requests and tracked actions report as their
     * source.
     */
    public String getLastView() {
        return lastPrimaryScreen;
    }

    public String getSaveSource() {
        return getLastView();
    }

    public void setScreenName(String screen) {
        setCurrentScreen(screen);
    }

    public void onScreenResumed(String screen) {
        setCurrentScreen(screen);
    }

    public void setActiveViewName(String screen) {
        setContextScreen(screen);
    }

    public void setDefaultTitle(String screen) {
        setContextScreen(screen);
    }

    public void setTitle(String screen) {
        setContextScreen(screen);
    }

    /**
     * startTimeTracking, startTimedEvent and startTracking all delegate unchanged to trackPage.
     */
    public void startTimeTracking(String pageName) {
        trackPage(pageName);
    }

    public void startTimedEvent(String pageName) {
        trackPage(pageName);
    }

    public void startTracking(String pageName) {
        trackPage(pageName);
    }

    void setFetchLatch(boolean value) {
        fetchLatch.set(value);
    }

    /**
     * Lets the next settings fetch run again.
     */
    public void refresh() {
        setFetchLatch(false);
    }

    /**
     * A null name, or the name already open, does nothing, so repeated calls don't restart the
     * clock. Example: with "A" opened at 1000, trackPage("B") at 4000 adds 3000 ms to A's total
     * and starts B at 4000.
     */
    public void trackPage(String pageName) {
        synchronized (pageDurations) {
            if (pageName != null && !pageName.equals(currentTrackedPage)) {
                long now = System.currentTimeMillis();
                // Time goes to the previous page only when StringUtils.isNotEmpty(currentTrackedPage) holds. The
                // start time is reset either way.
                if (StringUtils.isNotEmpty(currentTrackedPage)) {
                    long duration = now - pageStartTime;
                    addDuration(currentTrackedPage, duration);
                }
                currentTrackedPage = pageName;
                pageStartTime = now;
            }
        }
    }

    /**
     * Called only while the pageDurations lock is held. A missing entry counts as 0, so a first
     * visit stores extraDuration as-is.
     */
    private void addDuration(String pageName, long extraDuration) {
        Long existing = pageDurations.get(pageName);
        long total = extraDuration + (existing == null ? 0 : existing);
        pageDurations.put(pageName, total);
    }
}
