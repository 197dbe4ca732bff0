/*
 * Base for follow-state events, holding the followed or unfollowed item as an IFollowable, the new
 * state and the last view. getId and getFollowableId both return the followable's id, so the
 * followable must be non-null for either call.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.followable.IFollowable;

public abstract class FollowEvent {
    private IFollowable followable;
    private boolean followed;
    private String lastView;

    public FollowEvent(IFollowable followable, boolean followed, String lastView) {
        this.followable = followable;
        this.followed = followed;
        this.lastView = lastView;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getId() {
        return followable.getId();
    }

    public String getFollowableId() {
        return followable.getId();
    }

    public IFollowable getFollowable() {
        return followable;
    }

    public String getLastView() {
        return lastView;
    }
}
