/*
 * A follow-state change on a user, kept both as the base IFollowable and as a typed User.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.User;

public class UserFollowEvent extends FollowEvent{
    private final User user;

    public UserFollowEvent(User user, boolean followed, String lastView){
        super(user, followed, lastView);
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
