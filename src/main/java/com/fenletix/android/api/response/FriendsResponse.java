package com.fenletix.android.api.response;

import com.fenletix.android.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents response for a list of friends as a collection of {@link User}s
 */
public class FriendsResponse extends BaseResponse {
    /**
     * Created empty and never replaced; the getter returns this list itself.
     */
    private final List<User> friends = new ArrayList<>();

    public List<User> getFriends() {
        return friends;
    }
}
