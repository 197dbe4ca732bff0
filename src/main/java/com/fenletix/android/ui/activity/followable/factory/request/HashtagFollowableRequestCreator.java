/*
 * Builds follow and unfollow requests for a hashtag and the matching HashtagFollowEvent. Each
 * request method reads the last view from AppStateManager on every call and passes the hashtag
 * straight through. The class returned by getFollowEventClass must stay the class of the event
 * built here.
 */
package com.fenletix.android.ui.activity.followable.factory.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.request.FollowHashTagRequest;
import com.fenletix.android.api.request.UnfollowHashTagRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.HashtagFollowEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;

public class HashtagFollowableRequestCreator implements IFollowableRequestCreator<HashTag> {
    UsersApi api;
    AppStateManager appStateManager;

    public HashtagFollowableRequestCreator(UsersApi api, AppStateManager appStateManager) {
        this.api = api;
        this.appStateManager = appStateManager;
    }

    @Override public SpiceRequest<FollowResponse> createFollowRequest(HashTag followable) {
        // Read per call, so a request made later carries the view current at that time, not the
        // view current at construction.
        String lastView = appStateManager.getLastView();
        return new FollowHashTagRequest(api, followable, lastView);
    }

    @Override public SpiceRequest<FollowResponse> createUnfollowRequest(HashTag followable) {
        String lastView = appStateManager.getLastView();
        return new UnfollowHashTagRequest(api, followable, lastView);
    }

    /**
     * lastView comes from the caller; the hashtag and the followed flag are passed through
     * unchanged.
     */
    @Override public Object createFollowEvent(HashTag followable, boolean followed, String lastView) {
        return new HashtagFollowEvent(followable, followed, lastView);
    }

    @Override public Class getFollowEventClass() {
        return HashtagFollowEvent.class;
    }
}
