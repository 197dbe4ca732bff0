/*
 * Builds follow and unfollow requests for a store and the matching StoreFollowEvent. Both request
 * methods read the last view from AppStateManager on each call and pass the store through
 * unchanged. getFollowEventClass has to return the class of the object that createFollowEvent
 * builds.
 */
package com.fenletix.android.ui.activity.followable.factory.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.request.FollowStoreRequest;
import com.fenletix.android.api.request.UnfollowStoreRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.StoreFollowEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;

public class StoreFollowableRequestCreator implements IFollowableRequestCreator<Store> {
    UsersApi api;
    AppStateManager appStateManager;

    public StoreFollowableRequestCreator(UsersApi api, AppStateManager appStateManager) {
        this.api = api;
        this.appStateManager = appStateManager;
    }

    @Override public SpiceRequest<FollowResponse> createFollowRequest(Store followable) {
        // Fetched on each call, so a request carries the view current when it is built.
        String lastView = appStateManager.getLastView();
        return new FollowStoreRequest(api, followable, lastView);
    }

    @Override public SpiceRequest<FollowResponse> createUnfollowRequest(Store followable) {
        String lastView = appStateManager.getLastView();
        return new UnfollowStoreRequest(api, followable, lastView);
    }

    /**
     * Unlike the request methods, this takes lastView from its caller instead of AppStateManager.
     */
    @Override public Object createFollowEvent(Store followable, boolean followed, String lastView) {
        return new StoreFollowEvent(followable, followed, lastView);
    }

    @Override public Class getFollowEventClass() {
        return StoreFollowEvent.class;
    }
}
