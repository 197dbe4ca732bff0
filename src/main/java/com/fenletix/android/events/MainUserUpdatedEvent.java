/*
 * Carries the updated main user as a single read-only field.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.User;

public class MainUserUpdatedEvent {
    private final User mainUser;

    public MainUserUpdatedEvent(User mainUser){
        this.mainUser = mainUser;
    }

    public User getMainUser() {
        return mainUser;
    }
}
