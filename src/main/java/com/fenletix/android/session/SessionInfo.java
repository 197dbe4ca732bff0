/*
 * Supplies the hashtag variants of FollowActions: each call builds a new follow or unfollow
 * request from the ApiProvider and the hashtag, or a HashtagFollowEvent carrying the hashtag, the
 * new followed state and the bubbledScreen value passed in.
 */
package com.fenletix.android.session;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowHashTagRequest;
import com.fenletix.android.api.request.UnfollowHashTagRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.HashtagFollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a hashtag for FollowClickListener: the follow and unfollow requests of the
 * signed-in session, and the event that reports the new state.
 */
public class SessionInfo implements FollowActions<HashTag> {
    private final ApiProvider apiProvider;

    public SessionInfo(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(HashTag hashTag) {
        return new FollowHashTagRequest(apiProvider, hashTag);
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(HashTag hashTag) {
        return new UnfollowHashTagRequest(apiProvider, hashTag);
    }

    @Override
    public FollowEvent createFollowEvent(HashTag hashTag, boolean followed, String bubbledScreen, String createdFollowKey) {
        return new HashtagFollowEvent(hashTag, followed, bubbledScreen);
    }

    /**
     * Returns the class that createFollowEvent instantiates, so the two stay in step if the event
     * type changes.
     */
    @Override
    public Class getEventClass() {
        return HashtagFollowEvent.class;
    }
}
