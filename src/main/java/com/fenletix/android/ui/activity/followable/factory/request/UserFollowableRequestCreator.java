/*
 * Builds follow and unfollow requests for a user and the matching UserFollowEvent. Each request
 * method reads the last view from AppStateManager when it is called and passes the user through
 * unchanged. The same request and event types are used by FbFriendFollowableRequestCreator, which
 * unwraps its friend's user first.
 */
package com.fenletix.android.ui.activity.followable.factory.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.request.FollowUserRequest;
import com.fenletix.android.api.request.UnfollowUserRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;

public class UserFollowableRequestCreator implements IFollowableRequestCreator<User> {
    UsersApi api;
    AppStateManager appStateManager;

    public UserFollowableRequestCreator(UsersApi api, AppStateManager appStateManager) {
        this.api = api;
        this.appStateManager = appStateManager;
    }

    @Override public SpiceRequest<FollowResponse> createFollowRequest(User followable) {
        // Read on every call, not stored, so each request reflects the view current at that
        // moment.
        String lastView = appStateManager.getLastView();
        return new FollowUserRequest(api, followable, lastView);
    }

    @Override public SpiceRequest<FollowResponse> createUnfollowRequest(User followable) {
        String lastView = appStateManager.getLastView();
        return new UnfollowUserRequest(api, followable, lastView);
    }

    /**
     * lastView is whatever the caller passes; the user and the followed flag go into the event as
     * given.
     */
    @Override public Object createFollowEvent(User followable, boolean followed, String lastView) {
        return new UserFollowEvent(followable, followed, lastView);
    }

    @Override public Class getFollowEventClass() {
        return UserFollowEvent.class;
    }
}
