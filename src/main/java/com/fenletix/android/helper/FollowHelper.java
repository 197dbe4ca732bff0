/*
 * Supplies the store-specific parts of a generic follow flow. It builds follow and unfollow
 * requests for a Store through the ApiProvider, and a StoreFollowEvent that reports the new state.
 * getEventClass names the class of that same event.
 */
package com.fenletix.android.helper;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowStoreRequest;
import com.fenletix.android.api.request.UnfollowStoreRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.StoreFollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a store for FollowClickListener: follow and unfollow requests and the
 * event that reports the new state.
 */
public class FollowHelper implements FollowActions<Store> {
    private final ApiProvider apiProvider;

    public FollowHelper(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(Store store) {
        return new FollowStoreRequest(apiProvider, store);
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(Store store) {
        return new UnfollowStoreRequest(apiProvider, store);
    }

    /**
     * createdFollowKey is ignored; the event carries only the store, whether it is now followed,
     * and bubbledScreen.
     */
    @Override
    public FollowEvent createFollowEvent(Store store, boolean followed, String bubbledScreen, String createdFollowKey) {
        return new StoreFollowEvent(store, followed, bubbledScreen);
    }

    /**
     * This must stay the class that createFollowEvent builds, or the two will not match.
     */
    @Override
    public Class getEventClass() {
        return StoreFollowEvent.class;
    }
}
