/*
 * Holds a session's auth token and the user who signed in, and carries them through a Parcel on
 * top of the BaseResponse fields. writeToParcel and readFromParcel keep the same order, and
 * CREATOR rebuilds an instance by reading into an empty one.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.User;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

/**
 * A signed-in session: the auth token and the signed-in user.
 */
public class SessionCreatedResponse extends BaseResponse {

    private String authToken;
    private User me;

    public String getAuthToken() {
        return authToken;
    }

    public User getMe() {
        return me;
    }

    /**
     * The order must mirror writeToParcel: superclass fields first, then the token, then the user.
     * A read failure is logged and not rethrown, so fields not yet read stay null.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            authToken = source.readString();
            // User's class loader is passed so the parcelled user can be recreated.
            me = source.readParcelable(User.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(authToken);
        dest.writeParcelable(me, flags);
    }

    public static final transient Parcelable.Creator<SessionCreatedResponse> CREATOR = new Creator<SessionCreatedResponse>() {
        @Override
        public SessionCreatedResponse createFromParcel(Parcel source) {
            SessionCreatedResponse r = new SessionCreatedResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public SessionCreatedResponse[] newArray(int size) {
            return new SessionCreatedResponse[size];
        }
    };
}
