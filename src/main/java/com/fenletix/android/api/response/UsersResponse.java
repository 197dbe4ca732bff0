/*
 * One page of users: the same list is exposed as followables and as users, and it is parcelled
 * after the paged superclass fields.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.User;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of users.
 */
public class UsersResponse extends BasePagedResponse implements IFollowableListResponse<User> {
    private List<User> users = new ArrayList<>();

    /**
     * Both getters return the same list, so a change made through one shows in the other.
     */
    @Override
    public List<User> getFollowables() {
        return users;
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Fills the existing list in place with User.CREATOR; a failure is logged and not
            // rethrown.
            source.readTypedList(users, User.CREATOR);
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
    }
}
