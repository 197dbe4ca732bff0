/*
 * Builds, for one followable type, the follow and unfollow requests and the state-change event
 * that FollowClickListener posts on each tap.
 */
package com.fenletix.android.ui.activity.followable;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.followable.IFollowable;

public interface IFollowableRequestCreator<T extends IFollowable> {
    SpiceRequest<FollowResponse> createFollowRequest(T followable);

    SpiceRequest<FollowResponse> createUnfollowRequest(T followable);

    Class getFollowEventClass();

    Object createFollowEvent(T followable, boolean isFollow, String lastView);
}
