/*
 * Follow actions for Facebook friends that act on each friend's app user: requests and events
 * match those for a plain user, built from friend.getUser().
 */
package com.fenletix.android.datasource;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowUserRequest;
import com.fenletix.android.api.request.UnfollowUserRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.FbFriend;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a Facebook friend: the friend's user is followed, and the event reports
 * that user (its id is the friend's id).
 */
public class FbFriendsDataSource implements FollowActions<FbFriend> {
    private final ApiProvider apiProvider;

    public FbFriendsDataSource(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(FbFriend friend) {
        // Each call builds a new request; only the friend's user is sent, never the friend object
        // itself.
        return new FollowUserRequest(apiProvider, friend.getUser());
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(FbFriend friend) {
        return new UnfollowUserRequest(apiProvider, friend.getUser());
    }

    @Override
    public FollowEvent createFollowEvent(FbFriend friend, boolean followed, String bubbledScreen, String createdFollowKey) {
        // createdFollowKey is ignored; the event carries the user, the followed flag and the
        // screen it bubbled from.
        return new UserFollowEvent(friend.getUser(), followed, bubbledScreen);
    }

    @Override
    public Class getEventClass() {
        // Same event class as UsersDataSource, so anything keyed on user follow events also covers
        // friend follows.
        return UserFollowEvent.class;
    }
}
