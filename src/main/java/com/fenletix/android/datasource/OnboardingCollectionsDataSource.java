/*
 * Follow actions for collections: both requests carry the collection together with an owner, and
 * the event reports only the collection.
 */
package com.fenletix.android.datasource;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowCollectionRequest;
import com.fenletix.android.api.request.UnfollowCollectionRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.CollectionFollowEvent;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a collection. The owner given here is sent with the request; with none
 * (the onboarding list shows many owners) the collection's own user is.
 */
public class OnboardingCollectionsDataSource implements FollowActions<Collection> {
    private final ApiProvider apiProvider;
    /**
     * May be null; FeedDataSource passes null.
     */
    private final User owner;

    public OnboardingCollectionsDataSource(ApiProvider apiProvider, User owner) {
        this.apiProvider = apiProvider;
        this.owner = owner;
    }

    private User ownerOf(Collection collection) {
        // The constructor's owner wins for every collection; for example, with owner null, a
        // collection by another user is sent with collection.getUser().
        return owner != null ? owner : collection.getUser();
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(Collection collection) {
        // A new request on each call, with ownerOf deciding the user.
        return new FollowCollectionRequest(apiProvider, ownerOf(collection), collection);
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(Collection collection) {
        return new UnfollowCollectionRequest(apiProvider, ownerOf(collection), collection);
    }

    @Override
    public FollowEvent createFollowEvent(Collection collection, boolean followed, String bubbledScreen, String createdFollowKey) {
        // Neither the owner nor createdFollowKey goes into the event.
        return new CollectionFollowEvent(collection, followed, bubbledScreen);
    }

    @Override
    public Class getEventClass() {
        // This source's own event type; FeedDataSource reports the broader FollowEvent instead.
        return CollectionFollowEvent.class;
    }
}
