/*
 * Supplies follow and unfollow requests and events for a contact by handing the contact's user to
 * the user-level request and event types; contact.getUser() is read on each call, and each call
 * builds a new request or event.
 */
package com.fenletix.android.service;

import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.api.request.FollowUserRequest;
import com.fenletix.android.api.request.UnfollowUserRequest;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.events.UserFollowEvent;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.provider.ApiProvider;

/**
 * The follow actions of a contact who is a member: the contact's user is followed, and the event
 * reports that user.
 */
public class FollowService implements FollowActions<Contact> {
    private final ApiProvider apiProvider;

    public FollowService(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public SpiceRequest<FollowResponse> createFollowRequest(Contact contact) {
        // The request gets the ApiProvider and the contact's user; the contact itself is not
        // passed on.
        return new FollowUserRequest(apiProvider, contact.getUser());
    }

    @Override
    public SpiceRequest<FollowResponse> createUnfollowRequest(Contact contact) {
        return new UnfollowUserRequest(apiProvider, contact.getUser());
    }

    @Override
    public FollowEvent createFollowEvent(Contact contact, boolean followed, String bubbledScreen, String createdFollowKey) {
        return new UserFollowEvent(contact.getUser(), followed, bubbledScreen);
    }

    @Override
    public Class getEventClass() {
        return UserFollowEvent.class;
    }
}
