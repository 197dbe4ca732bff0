/*
 * Builds the follow and unfollow requests and the follow event for a collection through the
 * IFollowableRequestCreator interface. Both request methods read the last view from
 * AppStateManager at the moment they are called. Both pick the user sent with the request through
 * getUser, so an owner given at construction takes the place of the collection's own user.
 */
package com.fenletix.android.ui.activity.followable.factory.request;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.UsersApi;
import com.fenletix.android.api.request.FollowCollectionRequest;
import com.fenletix.android.api.request.UnfollowCollectionRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.CollectionFollowEvent;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.followable.IFollowableRequestCreator;

public class CollectionFollowableRequestCreator implements IFollowableRequestCreator<Collection> {
    UsersApi api;
    /**
     * May be null; in that case every request uses the user stored on the collection itself.
     */
    User owner;
    AppStateManager appStateManager;

    public CollectionFollowableRequestCreator(UsersApi api, User owner, AppStateManager appStateManager) {
        this.api = api;
        this.owner = owner;
        this.appStateManager = appStateManager;
    }

    @Override public SpiceRequest<FollowResponse> createFollowRequest(Collection followable) {
        String lastView = appStateManager.getLastView();
        User user = CollectionFollowableRequestCreator.getUser(followable, this.owner);
        return new FollowCollectionRequest(api, user, followable, lastView);
    }

    @Override public SpiceRequest<FollowResponse> createUnfollowRequest(Collection followable) {
        String lastView = appStateManager.getLastView();
        User user = CollectionFollowableRequestCreator.getUser(followable, this.owner);
        return new UnfollowCollectionRequest(api, user, followable, lastView);
    }

    /**
     * Takes lastView from the caller instead of reading AppStateManager, so the event carries
     * whatever view the caller supplies.
     */
    @Override public Object createFollowEvent(Collection followable, boolean followed, String lastView) {
        return new CollectionFollowEvent(followable, followed, lastView);
    }

    @Override public Class getFollowEventClass() {
        return CollectionFollowEvent.class;
    }

    /**
     * Returns user when it is non-null and collection.getUser() otherwise, so owner A with a
     * collection made by B sends A. collection must not be null, because getUser is called on it
     * before the check.
     */
    private static User getUser(Collection collection, User user) {
        User collectionUser = collection.getUser();
        if (user != null) {
            collectionUser = user;
        }
        return collectionUser;
    }
}
