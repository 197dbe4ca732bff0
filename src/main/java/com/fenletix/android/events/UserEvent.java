package com.fenletix.android.events;

import com.fenletix.android.model.User;

/**
 * Carries the signed-in user after its data changed.
 */
public class UserEvent {
    private final User user;

    public UserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
