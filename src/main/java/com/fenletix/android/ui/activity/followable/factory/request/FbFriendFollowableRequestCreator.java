/*
 * Builds follow and unfollow requests for a FbFriend by acting on the user it wraps, so it uses
 * the same user requests as plain users. Each request method reads the last view from
 * AppStateManager when it is called, not when the creator is built.
 */
package com.fenletix.android.ui.activity.followable.factory.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.request.FollowUserRequest;
import com.fenletix.android.api.request.UnfollowUserRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.FbFriend;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;

public class FbFriendFollowableRequestCreator implements IFollowableRequestCreator<FbFriend> {
    UsersApi api;
    AppStateManager appStateManager;

    public FbFriendFollowableRequestCreator(UsersApi api, AppStateManager appStateManager) {
        this.api = api;
        this.appStateManager = appStateManager;
    }

    @Override public SpiceRequest<FollowResponse> createFollowRequest(FbFriend followable) {
        String lastView = appStateManager.getLastView();
        // Only the wrapped user reaches the request; nothing else on the FbFriend is sent.
        return new FollowUserRequest(api, followable.getUser(), lastView);
    }

    @Override public SpiceRequest<FollowResponse> createUnfollowRequest(FbFriend followable) {
        String lastView = appStateManager.getLastView();
        return new UnfollowUserRequest(api, followable.getUser(), lastView);
    }

    /**
     * The event names the wrapped user rather than the FbFriend, so it has the same type as events
     * from UserFollowableRequestCreator. getFollowEventClass must keep matching this.
     */
    @Override public Object createFollowEvent(FbFriend followable, boolean followed, String lastView) {
        return new UserFollowEvent(followable.getUser(), followed, lastView);
    }

    @Override public Class getFollowEventClass() {
        return UserFollowEvent.class;
    }
}
