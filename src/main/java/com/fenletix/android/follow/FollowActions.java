/*
 * Per-kind strategy that FollowClickListener uses to build the request that follows or unfollows
 * one item and the events that report its state.
 */
package com.fenletix.android.follow;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.model.followable.IFollowable;

public interface FollowActions<T extends IFollowable> {
    com.octo.android.robospice.request.SpiceRequest<FollowResponse> createFollowRequest(T followable);

    com.octo.android.robospice.request.SpiceRequest<FollowResponse> createUnfollowRequest(T followable);

    /**
     * FollowClickListener calls this twice per click, once with the item's current followed state
     * and once with its negation.
     */
    FollowEvent createFollowEvent(T followable, boolean followed, String bubbledScreen, String createdFollowKey);

    Class getEventClass();
}
