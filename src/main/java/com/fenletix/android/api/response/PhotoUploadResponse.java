package com.fenletix.android.api.response;

import com.fenletix.android.model.User;

public class PhotoUploadResponse extends MutableResponse<User> {

    @Override
    public Class getObjectClass() {
        return User.class;
    }

    /**
     * Returns the wrapped User; null until set or read.
     */
    public User getUser() {
        return getObject();
    }
}
