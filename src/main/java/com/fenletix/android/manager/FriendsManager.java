/*
 * Caches the user's friends list and loads it through RequestProcessor or, after a FollowEvent,
 * directly from the friends API. getFriends answers from the cache when it is present; otherwise
 * it starts a request whose FriendsResponseCallback stores the result in the shared friends field
 * before calling back. refresh must run for the manager to register with the event bus and receive
 * FollowEvents. clearFriends drops the cache, so the next getFriends fetches again.
 */
package com.fenletix.android.manager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.FriendsRequest;
import com.fenletix.android.api.response.FriendsResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.events.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.model.User;
import com.fenletix.android.request.ListenerAdapter;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class FriendsManager {
    /**
     * Null means not loaded. Written by the response callback, by loadFriends on an event-bus
     * thread, and by clearFriends.
     */
    private List<User> friends;

    private RequestProcessor requestProcessor;
    ApiProvider apiService;
    EventBus eventBus;

    /**
     * Set by refresh so the event-bus registration happens once; EventBus rejects a second
     * registration of the same subscriber.
     */
    private boolean initialized;

    @Inject
    public FriendsManager(
            RequestProcessor requestProcessor,
            ApiProvider apiService,
            EventBus eventBus) {
        this.requestProcessor = requestProcessor;
        this.apiService = apiService;
        this.eventBus = eventBus;
    }

    private boolean isInitialized() {
        return initialized;
    }

    /**
     * ASYNC mode runs this on a thread from EventBus's pool, so the blocking API call in
     * loadFriends does not hold the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(FollowEvent event) {
        loadFriends();
    }

    /**
     * With a cached list the callback runs at once on the calling thread. Otherwise it runs later;
     * a null spiceClient sends the request through RequestProcessor's executor, with the result
     * posted to the main thread.
     */
    public void getFriends(SpiceClient spiceClient, FriendsCallback callback) {
        List<User> friends = this.friends;
        if (friends != null) {
            if (callback != null)
                callback.onFriendsLoaded(friends);
        } else {
            requestFriends(spiceClient, callback);
        }
    }

    /**
     * The cached list, or the list once it has been requested on the app's executor.
     */
    public void getFriends(FenletixFriendsCallback callback) {
        // The method reference is evaluated immediately, so a null callback throws
        // NullPointerException here.
        getFriends(null, callback::onSuccess);
    }

    private static class FriendsResponseCallback implements RequestCallback<FriendsResponse> {

        private final FriendsManager manager;
        private final FriendsCallback callback;

        private FriendsResponseCallback(FriendsManager manager, FriendsCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onSuccess(FriendsResponse response) {
            // The cache is filled before the callback, so code it triggers sees the new list
            // through getFriends.
            manager.friends = response.getFriends();
            if (callback != null)
                callback.onFriendsLoaded(manager.friends);
        }

        /**
         * A failed request leaves the cached list unchanged.
         */
        @Override
        public void onFailure(SpiceException spiceException) {

        }

    }

    private void requestFriends(SpiceClient spiceClient, FriendsCallback callback) {
        FriendsResponseCallback responseCallback = new FriendsResponseCallback(this, callback);
        requestProcessor.execute(spiceClient,
                new FriendsRequest(apiService),
                new ListenerAdapter<FriendsResponse>(null, responseCallback));
    }


    private void loadFriends() {
        try {
            // Blocking call. On any error the error is reported and the previous list is kept.
            friends = apiService.getFriendsApi().getFriends().getFriends();
        } catch (Throwable ex) {
            ErrorReporter.e(ex);
        }
    }

    /**
     * Synchronized so two concurrent first calls cannot both register. Every call then starts a
     * reload with no callback, which replaces the cache when it succeeds.
     */
    public synchronized void refresh() {

        if (!isInitialized()) {
            eventBus.register(this);
            markInitialized();
        }

        requestFriends(null, null);
    }

    private void markInitialized() {
        initialized = true;
    }

    public synchronized void clearFriends() {
        friends = null;
    }

    public interface FriendsCallback {
        void onFriendsLoaded(List<User> friends);
    }

    public interface FenletixFriendsCallback {
        void onSuccess(List<User> friends);
    }
}
