/*
 * Follow actions for a single user: a new follow or unfollow request per call, both sharing one
 * ApiProvider, and a UserFollowEvent for the result.
 */
package com.fenletix.android.datasource;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowUserRequest;
import com.fenletix.android.api.request.UnfollowUserRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a user for FollowClickListener: follow and unfollow requests and the event
 * that reports the new state.
 */
public class UsersDataSource implements FollowActions<User> {
    private final ApiProvider apiProvider;

    public UsersDataSource(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(User user) {
        // No caching or deduplication: two clicks make two independent requests.
        return new FollowUserRequest(apiProvider, user);
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(User user) {
        return new UnfollowUserRequest(apiProvider, user);
    }

    @Override
    public FollowEvent createFollowEvent(User user, boolean followed, String bubbledScreen, String createdFollowKey) {
        // createdFollowKey is accepted for the interface but unused; the event holds the user, the
        // followed flag and the screen.
        return new UserFollowEvent(user, followed, bubbledScreen);
    }

    @Override
    public Class getEventClass() {
        // FbFriendsDataSource returns the same class, so both sources post events of one type.
        return UserFollowEvent.class;
    }
}
