/*
 * Keeps the signed-in user in a volatile field that callers, bus handlers and a background refresh
 * task all read. setSession stores a token and user, posts UserEvent and schedules refreshUser.
 * Each refresh fetch goes through updateUser, which drops the result unless the user is still
 * signed in. logout cancels the schedule, clears the field and preferences, and posts LogoutEvent.
 * The bus handlers change the cached user's counters in place and repost UserEvent.
 */
package com.fenletix.android.manager;

import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.events.AppBackgroundEvent;
import com.fenletix.android.events.AppForegroundEvent;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.CollectionFollowEvent;
import com.fenletix.android.events.LogoutEvent;
import com.fenletix.android.events.ProductDeletedEvent;
import com.fenletix.android.events.ProductPostedEvent;
import com.fenletix.android.events.ProductSavedEvent;
import com.fenletix.android.events.StoreFollowEvent;
import com.fenletix.android.events.UserEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.model.User;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.tracker.EventTracker;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder of the signed-in user, kept in UserPreferences so it survives a restart.
 * The user is null while signed out. init() must run once before the bus events below arrive.
 * While signed in, the user is fetched again from the server every four minutes.
 */
public class UserManager {
    /**
     * Given to scheduleWithFixedDelay as both the initial delay and the gap between runs, so the
     * first fetch comes 240 seconds after scheduling, not right away.
     */
    private static final long REFRESH_SECONDS = 240;

    private final UserPreferences preferences;
    private final IntentPreferences intentPreferences;
    private final EventTracker eventTracker;
    private final EventBus eventBus;
    private final AppSessionTracker appSessionTracker;
    private final ExecutorManager executorManager;
    private final ApiProvider apiProvider;

    /**
     * Methods copy this into a local before using it, so a logout that sets it to null between a
     * null check and a call on it cannot cause a NullPointerException.
     */
    private volatile User user;
    private volatile boolean loading;
    /**
     * Set when the session comes from a sign-up rather than a sign-in.
     */
    private boolean newUser;
    /**
     * Guarded by this object's lock: every method that reads or writes it is synchronized, so at
     * most one schedule exists.
     */
    private ScheduledFuture<?> refreshFuture;

    public UserManager(UserPreferences preferences,
                       IntentPreferences intentPreferences,
                       EventTracker eventTracker,
                       EventBus eventBus,
                       AppSessionTracker appSessionTracker,
                       ExecutorManager executorManager,
                       ApiProvider apiProvider) {
        this.preferences = preferences;
        this.intentPreferences = intentPreferences;
        this.eventTracker = eventTracker;
        this.eventBus = eventBus;
        this.appSessionTracker = appSessionTracker;
        this.executorManager = executorManager;
        this.apiProvider = apiProvider;
    }

    /**
     * Restores the stored user and starts listening on the bus. A stored user without an id is
     * signed out.
     */
    public void init() {
        eventBus.register(this);
        // Restoring the stored user does not schedule the periodic refresh; that starts only when
        // setSession or scheduleRefresh runs.
        user = preferences.getUser();
        if (user != null && StringUtils.isBlank(user.getId())) {
            // Logging out, rather than just nulling the field, clears the stored record too, so
            // the same user without an id is not restored on the next start.
            logout();
        }
    }

    /**
     * Both a user with an id and a stored auth token are needed.
     */
    public boolean isLoggedIn() {
        User current = user;
        // For example, a restored user with id "42" but no stored token counts as signed out,
        // which also makes refreshUser and updateUser do nothing.
        return current != null && StringUtils.isNotBlank(current.getId())
                && StringUtils.isNotBlank(preferences.getAuthToken());
    }

    /**
     * getUser, getCurrentUser and getMainUser all return this same field, which is null while
     * signed out.
     */
    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return user;
    }

    public User getMainUser() {
        return user;
    }

    public String getMainUserId() {
        User current = user;
        return current != null ? current.getId() : null;
    }

    public boolean isCurrentUser(User other) {
        User current = user;
        return other != null && current != null && current.equals(other);
    }

    public boolean isMainUser(User other) {
        return isCurrentUser(other);
    }

    public boolean isFacebookConnected() {
        User current = user;
        return current != null && current.isFbConnected();
    }

    /**
     * True while the user is being fetched from the server.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Stores a new session: the auth token and its user.
     */
    public void setSession(String authToken, User user) {
        // The field is written before preferences and the event because postUserEvent reads it.
        // scheduleRefresh runs last and replaces any schedule left from an earlier session.
        this.user = user;
        preferences.onLogin(user, authToken);
        eventTracker.startSession(true);
        postUserEvent();
        scheduleRefresh();
    }

    public void startSession(String authToken, User user) {
        setSession(authToken, user);
    }

    public void updateSession(String authToken, User user) {
        setSession(authToken, user);
    }

    /**
     * Replaces the signed-in user with a fresher copy from the server. Ignored when signed out, so
     * a fetch that ends after logout cannot bring the user back.
     */
    public synchronized void updateUser(User updated) {
        // Being synchronized like logout, the login check and the write cannot interleave with a
        // logout, so a late result cannot overwrite the cleared field.
        if (updated == null || !isLoggedIn()) {
            return;
        }
        user = updated;
        preferences.saveUserAsync(updated);
        postUserEvent();
    }

    public void setCurrentUser(User updated) {
        updateUser(updated);
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setJustSignedUp(boolean justSignedUp) {
        this.newUser = justSignedUp;
    }

    public synchronized void logout() {
        // The refresh is cancelled first so no scheduled run starts a fetch mid-clear. LogoutEvent
        // is posted last, once preferences are already empty.
        cancelRefresh();
        user = null;
        newUser = false;
        preferences.clearUser();
        eventBus.post(new LogoutEvent());
    }

    /**
     * Fetches the user from the server every four minutes while the app is in the foreground and
     * signed in. An earlier schedule is cancelled first.
     */
    public synchronized void scheduleRefresh() {
        cancelRefresh();
        refreshFuture = executorManager.scheduleWithFixedDelay(this::refreshUser, REFRESH_SECONDS,
                REFRESH_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void cancelRefresh() {
        if (refreshFuture != null) {
            // Passing true interrupts a fetch already running on the executor thread.
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    private void refreshUser() {
        // Checked on every run: the task stays scheduled while the app is in the background and
        // just skips the fetch. Only logout or a new schedule stops it.
        if (!appSessionTracker.isInForeground() || !isLoggedIn()) {
            return;
        }
        loading = true;
        try {
            UserResponse response = apiProvider.getUserApi().getUser(getMainUserId());
            if (response != null && response.isSuccessful()) {
                // Routed through updateUser so its login check also applies to a result that
                // arrives after logout began.
                updateUser(response.getUser());
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving the cached user as it was; an
            // unsuccessful response is ignored the same way, without a log.
            ErrorReporter.logException(e);
        } finally {
            loading = false;
        }
    }

    private void postUserEvent() {
        User current = user;
        // No UserEvent goes out once the field is null, so handlers never receive a signed-out
        // user.
        if (current != null) {
            eventBus.post(new UserEvent(current));
        }
    }

    @Subscribe
    public void onEvent(AppForegroundEvent event) {
        // Each return to the foreground starts a tracking session flagged with the current login
        // state and empties the intent preferences, whether or not anyone is signed in.
        eventTracker.startSession(isLoggedIn());
        intentPreferences.clearPreferences();
    }

    @Subscribe
    public void onEvent(AppBackgroundEvent event) {
        if (isLoggedIn()) {
            preferences.incrementSessionCount();
        }
    }

    @Subscribe
    public void onEvent(UserFollowEvent event) {
        User current = user;
        if (current == null) {
            return;
        }
        if (event.isFollowed()) {
            // The cached User is changed in place and is not written to preferences here; the
            // UserEvent carries the new count to listeners.
            current.incrementFollowingCount();
        } else {
            current.decrementFollowingCount();
        }
        postUserEvent();
    }

    @Subscribe
    public void onEvent(StoreFollowEvent event) {
        User current = user;
        if (current == null) {
            return;
        }
        if (event.isFollowed()) {
            current.incrementStoresIFollowCount();
        } else {
            current.decrementStoresIFollowCount();
        }
        postUserEvent();
    }

    @Subscribe
    public void onEvent(CollectionFollowEvent event) {
        User current = user;
        if (current == null) {
            return;
        }
        if (event.isFollowed()) {
            current.incrementCollectionsIFollowCount();
        } else {
            current.decrementCollectionsIFollowCount();
        }
        postUserEvent();
    }

    @Subscribe
    public void onEvent(CollectionCreatedEvent event) {
        User current = user;
        if (current != null) {
            current.incrementCollectionCount();
            postUserEvent();
        }
    }

    @Subscribe
    public void onEvent(ProductSavedEvent event) {
        // Saving and posting a product both raise the same save count through onProductSaved;
        // ProductDeletedEvent lowers it.
        onProductSaved();
    }

    @Subscribe
    public void onEvent(ProductPostedEvent event) {
        onProductSaved();
    }

    @Subscribe
    public void onEvent(ProductDeletedEvent event) {
        User current = user;
        if (current != null) {
            current.decrementSaveCount();
            postUserEvent();
        }
    }

    private void onProductSaved() {
        User current = user;
        if (current != null) {
            current.incrementSaveCount();
            postUserEvent();
        }
    }
}
