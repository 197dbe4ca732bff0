/*
 * Follow actions for mixed feed rows: each call picks a delegate by the followable's runtime type
 * and forwards the call unchanged, so the request and event are the ones that kind builds.
 */
package com.fenletix.android.datasource;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.di.AppComponent;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.helper.FollowHelper;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.session.SessionInfo;

/**
 * The follow actions of feed rows, whose followable may be a user, store, collection or hashtag:
 * each kind goes to its own actions.
 */
public class FeedDataSource implements FollowActions<IFollowable> {
    private final UsersDataSource users;
    private final FollowHelper stores;
    private final OnboardingCollectionsDataSource collections;
    private final SessionInfo hashTags;

    /**
     * Builds the four delegates once, each with the component's ApiProvider; the collection
     * delegate gets no owner, so it sends each collection's own user.
     */
    public FeedDataSource(AppComponent component) {
        users = new UsersDataSource(component.getApiProvider());
        stores = new FollowHelper(component.getApiProvider());
        collections = new OnboardingCollectionsDataSource(component.getApiProvider(), null);
        hashTags = new SessionInfo(component.getApiProvider());
    }

    @SuppressWarnings("unchecked")
    private FollowActions<IFollowable> actionsFor(IFollowable followable) {
        // Users is the fallback: anything that is not a Store, Collection or HashTag goes to
        // UsersDataSource, whose methods take a User, so such a followable has to be one.
        FollowActions actions = users;
        if (followable instanceof Store) {
            actions = stores;
        } else if (followable instanceof Collection) {
            actions = collections;
        } else if (followable instanceof HashTag) {
            actions = hashTags;
        }
        // Unchecked cast through the raw type; the chosen delegate's own parameter type is never
        // verified here.
        return (FollowActions<IFollowable>) actions;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(IFollowable followable) {
        return actionsFor(followable).createFollowRequest(followable);
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(IFollowable followable) {
        return actionsFor(followable).createUnfollowRequest(followable);
    }

    @Override
    public FollowEvent createFollowEvent(IFollowable followable, boolean followed, String bubbledScreen, String createdFollowKey) {
        return actionsFor(followable).createFollowEvent(followable, followed, bubbledScreen, createdFollowKey);
    }

    @Override
    public Class getEventClass() {
        // The shared base class, since the concrete event type depends on which delegate built the
        // event.
        return FollowEvent.class;
    }
}
