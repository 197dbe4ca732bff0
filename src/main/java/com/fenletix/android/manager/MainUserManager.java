/*
 * Holds the signed-in user in memory and keeps it in step with stored preferences, analytics and
 * the event bus. init, called after injection, registers for bus events and loads the stored user.
 * Logins and profile updates both go through one synchronized updateMainUser, which refreshes
 * storage and tracking and posts MainUserUpdatedEvent. Bus handlers for follows, collections,
 * saves and deletes adjust counters on the cached user and repost the update. A scheduled task
 * refetches the user from the API every four minutes while the app is in the foreground and
 * authenticated, and signOut clears the shared volatile mainUser.
 */
package com.fenletix.android.manager;

import com.google.gson.Gson;
import com.fenletix.android.Utils;
import com.fenletix.android.ab.AbTesting;
import com.fenletix.android.api.UsersApiImpl;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.CollectionDeletedEvent;
import com.fenletix.android.events.CollectionUpdatedEvent;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.GenderChangedEvent;
import com.fenletix.android.events.MainUserUpdatedEvent;
import com.fenletix.android.events.MovedToBackgroundEvent;
import com.fenletix.android.events.MovedToForegroundEvent;
import com.fenletix.android.events.ProductDeletedEvent;
import com.fenletix.android.events.ProductPostedEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.events.SignoutEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.User;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.util.NetworkTimeUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class MainUserManager {
    /**
     * Volatile so that readers such as getMainUser and isAuthenticated see the latest write
     * without locking. updateMainUser and signOut assign it under this object's lock, while init
     * assigns it, and the counter handlers change its fields, outside the lock.
     */
    private volatile User mainUser;

    @Inject
    UserPreferences userPreferences;
    @Inject
    IntentPreferences intentPreferences;
    @Inject
    Gson gson;
    @Inject
    EventTracker eventTracker;
    @Inject
    EventBus eventBus;
    @Inject
    NetworkTimeUtil networkTimeUtil;
    @Inject
    ImageSizeManager imageSizeManager;
    @Inject
    AppStateManager appStateManager;
    @Inject
    ExecutorManager executorManager;
    /**
     * Handle of the repeating fetch. startFetchingMainUser cancels any previous handle before
     * replacing it, so only one schedule runs; the handle is not cleared after cancel.
     */
    private ScheduledFuture<?> scheduledFuture;

    /**
     * Equals 86,400,000 ms: the window after account creation in which a twentieth save counts as
     * a milestone.
     */
    private static long MILESTONE_MILLIS = 1000 * 60 * 60 * 24; //24 hours

    /**
     * Kept only in memory; nothing here reads it from or writes it to preferences.
     */
    private boolean firstTimeUser = false;

    /**
     * Uses the injected fields, so it must run after injection. A stored user with a blank id
     * leads to signOut, which also wipes stored credentials and posts SignoutEvent.
     */
    public void init() {
        eventBus.register(this);
        mainUser = userPreferences.getMainUser();
        if (mainUser != null && StringUtils.isBlank(mainUser.getId())) {
            //Stored user has no id
            //Remove credentials and reset main user
            signOut();
        }
    }

    /**
     * Non-login updates are dropped unless a user is authenticated, so a fetch that finishes after
     * signOut cannot bring the user back. A login passes regardless, since isAuthenticated is
     * false before it.
     */
    private synchronized void updateMainUser(final User user, boolean isLogin, String token) {
        if ((!isLogin && !isAuthenticated())) {
            return;
        }

        boolean genderUpdated = false;
        String oldGender = null;
        String newGender = null;

        // Gender is compared before mainUser is replaced, and StringUtils.equals treats two nulls
        // as equal. Example: a stored f and an incoming m give GenderChangedEvent(f, m), posted
        // after the MainUserUpdatedEvent. No gender event is posted when there was no previous
        // user.
        if (mainUser != null && user != null && !StringUtils.equals(mainUser.getGender(), user.getGender())) {
            genderUpdated = true;
            oldGender = mainUser.getGender();
            newGender = user.getGender();
        }

        mainUser = user;

        eventTracker.updateSuperProperties(user);

        AbTesting.updateUserProperties(user);

        if (isLogin) {
            userPreferences.loggedIn(user, token);
        } else {
            userPreferences.updateUser(user);
        }

        postMainUserUpdatedEvent();
        if (genderUpdated) {
            postGenderUpdatedEvent(oldGender, newGender);
        }

    }

    public void updateMainUser(final User user) {
        updateMainUser(user, false, null);
    }

    public boolean isAuthenticated() {
        // All three conditions must hold: a user in memory, a non-blank id, and a non-blank token
        // in preferences. The token is read from preferences on every call.
        return mainUser != null && StringUtils.isNotBlank(mainUser.getId()) && StringUtils.isNotBlank(userPreferences.getAuthToken());
    }

    public User getMainUser() {
        return mainUser;
    }

    public boolean isMainUser(User otherUser) {
        // Relies on User.equals, and returns false whenever either side is null.
        return otherUser != null && mainUser != null && mainUser.equals(otherUser);
    }

    public synchronized void signOut() {
        // Memory is cleared first, so isAuthenticated already returns false when SignoutEvent
        // subscribers run.
        mainUser = null;
        userPreferences.signout();
        eventBus.post(new SignoutEvent());
    }

    public String getAuthToken() {
        return userPreferences.getAuthToken();
    }

    private void postGenderUpdatedEvent(String oldGender, String newGender) {
        GenderChangedEvent event = new GenderChangedEvent(oldGender,newGender);
        eventBus.post(event);
    }

    private void postMainUserUpdatedEvent() {
        MainUserUpdatedEvent event = new MainUserUpdatedEvent(mainUser);
        eventBus.post(event);
    }

    /**
     * greenrobot EventBus finds methods named onEvent by their parameter type and by default runs
     * them on the posting thread. This handler and the counter handlers below dereference
     * mainUser, so they expect a user to be loaded.
     */
    public void onEvent(UserFollowEvent followEvent) {
        if (followEvent.isFollowed()) {
            mainUser.incrementFollowingCount();
        } else {
            mainUser.decrementFollowingCount();
        }
        postMainUserUpdatedEvent();
    }

    public void onEvent(FollowEvent followEvent) {
        if (followEvent.isFollowed()) {
            // Only follows are tracked, not unfollows. The type falls back to unknown when the
            // event carries no followable.
            String type = "unknown";
            if (followEvent.getFollowable() != null) {
                type = followEvent.getFollowable().getFollowableType();
            }
            eventTracker.trackFollowed(type, followEvent.getLastView());
        }
    }

    public void onEvent(CollectionCreatedEvent event) {
        mainUser.incrementCollectionCount();
        postMainUserUpdatedEvent();
        eventTracker.trackCollectionCreated(event.getLastView());
    }

    public void onEvent(CollectionUpdatedEvent event) {
        eventTracker.trackCollectionUpdated(event.getLastView());
    }

    public void onEvent(CollectionDeletedEvent event) {
        mainUser.decrementCollectionCount();
        postMainUserUpdatedEvent();
        eventTracker.trackCollectionDeleted(event.getLastView());
    }

    public void onEvent(ProductSavedEvent productSavedEvent) {
        handleProductSave();
    }

    /**
     * Posting a product counts as a save, the same as saving one.
     */
    public void onEvent(ProductPostedEvent event) {
        handleProductSave();
    }

    /**
     * The count is raised before the milestone check, so the twentieth save is the one that sees
     * 20.
     */
    private void handleProductSave() {
        mainUser.incrementSaveCount();

        checkSaveMilestone(mainUser);
        postMainUserUpdatedEvent();
    }

    private void checkSaveMilestone(User user) {
        // Matches only when the count is exactly 20 after an increment. A deletion that drops it
        // to 19 lets it match again on the next save.
        if (mainUser.getSavesCount() == 20) {
            //twentieth save
            long currentTime = System.currentTimeMillis() + networkTimeUtil.getOffsetInMillis();
            if (currentTime - user.getCreatedAt().getTime() < MILESTONE_MILLIS) {
                eventTracker.trackSaveMilestoneReached();
            }
        }
    }

    public void onEvent(ProductDeletedEvent productDeletedEvent) {
        mainUser.decrementSaveCount();
        postMainUserUpdatedEvent();
    }

    public void onEvent(MovedToForegroundEvent event) {
        eventTracker.trackSessionStart(isAuthenticated());
        // Intent preferences are wiped at every session start.
        intentPreferences.clear();
    }

    public void onEvent(MovedToBackgroundEvent event) {
        // Session-end tracking runs only on Honeycomb or newer, and the session count rises only
        // for signed-in users.
        if (!Utils.isOlderThanHoneycomb()) {
            eventTracker.trackSessionEnd(event.getSessionDuration(), event.getTimeSpentDurations());
        }
        if (isAuthenticated()) {
            userPreferences.increaseSessionCount();
        }
    }

    public void userLoggedIn(String token, User user) {
        // isLogin true skips the authentication guard and saves the token through loggedIn.
        updateMainUser(user, true, token);
        eventTracker.trackApiSessionStart();
    }

    public void clearUnreadStoriesCount() {
        // Does nothing when no user is loaded. The counter changes only in memory and is announced
        // through MainUserUpdatedEvent, not stored.
        if (getMainUser() != null) {
            getMainUser().setUnreadStoriesCount(0);
            postMainUserUpdatedEvent();
        }
    }

    public void clearUnreadMyFeedCount() {
        if (getMainUser() != null) {
            getMainUser().setUnreadMyfeedCount(0);
            postMainUserUpdatedEvent();
        }
    }

    /**
     * Runs on the executor. It refetches only while the app is in the foreground and a user is
     * authenticated, using a synchronous API call. A successful response goes through the public
     * updateMainUser, which checks authentication again under the lock. Any exception is reported
     * instead of leaving the task.
     */
    private Runnable mainUserFetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (appStateManager.isAppRunningOnForeground() && isAuthenticated()) {
                    UserResponse userResponse = UsersApiImpl.createUserApiSyncImplWithDefaults(getAuthToken(),networkTimeUtil,imageSizeManager).getUser(getMainUser().getId());
                    if (userResponse.isSuccessful()) {
                        updateMainUser(userResponse.getUser());
                    }
                }
            } catch (Exception e) {
                BugReporter.notify(e);
            }
        }
    };

    public void startFetchingMainUser() {
        if (scheduledFuture != null) {
            stopFetchingMainUser();
        }
        //start fetching user every 4 minutes;
        scheduledFuture = executorManager.scheduleWithFixedDelay(mainUserFetchTask, 240, 240, TimeUnit.SECONDS);
    }

    public void stopFetchingMainUser() {
        if (scheduledFuture != null) {
            // cancel(true) may interrupt a fetch that is already running.
            scheduledFuture.cancel(true);
        }
    }

    public void fetchMainUserNow() {
        // One-off run of the same task, subject to the same foreground and authentication checks.
        executorManager.execute(mainUserFetchTask);
    }


    public void storeSelectedMainPageTab(final int index) {
        // The write happens on the executor, so getSelectedMainPageTab called straight after may
        // still return the previous index. storeActiveTab, by contrast, writes on the caller's
        // thread.
        executorManager.execute(new Runnable() {
            @Override
            public void run() {
                userPreferences.setSelectedMainPageTab(index);
            }
        });
    }

    public void storeActiveTab(int id) {
        userPreferences.setActiveTab(id);
    }

    public int getActiveTab() {
        return userPreferences.getActiveTab();
    }

    public int getSelectedMainPageTab() {
        return userPreferences.getSelectedMainPageTab();
    }

    public boolean isFirstTimeUser() {
        return firstTimeUser;
    }

    public void setFirstTimeUser(boolean firstTimeUser) {
        this.firstTimeUser = firstTimeUser;
    }

    public boolean isFacebookConnected() {
        // False when no user is loaded.
        return mainUser != null ? mainUser.isFbConnected() : false;
    }
}
