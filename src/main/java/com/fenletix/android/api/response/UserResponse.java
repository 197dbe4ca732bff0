/*
 * Names User as the object class for the MutableResponse base, and getUser returns that base
 * object typed as a User.
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.User;

/**
 * A flat User answer.
 */
public class UserResponse extends MutableResponse<User> {

    @Override
    public Class<User> getObjectClass() {
        return User.class;
    }

    public User getUser() {
        return getObject();
    }
}
