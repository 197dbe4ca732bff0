/*
 * Carries one UserSettings object through an Android parcel as a single nested parcelable; CREATOR
 * makes an empty wrapper and then fills it with readFromParcel.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class UserSettingsWrapper implements Parcelable {

    public static final Parcelable.Creator<UserSettingsWrapper> CREATOR = new Parcelable.Creator<UserSettingsWrapper>() {
        public UserSettingsWrapper createFromParcel(Parcel source) {
            UserSettingsWrapper wrapper = new UserSettingsWrapper();
            wrapper.readFromParcel(source);
            return wrapper;
        }

        public UserSettingsWrapper[] newArray(int size) {
            return new UserSettingsWrapper[size];
        }
    };

    private UserSettings user;

    public UserSettingsWrapper(UserSettings user) {
        this();
        this.user = user;
    }

    public UserSettingsWrapper() {
    }

    public UserSettings getUser() {
        return user;
    }

    /**
     * A read failure is reported to CrashReporter and not rethrown, so the wrapper is still
     * returned with user left as it was, which is null for an instance made by CREATOR.
     */
    public void readFromParcel(Parcel source) {
        try {
            user = source.readParcelable(UserSettings.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setUser(UserSettings user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags to the nested write; readFromParcel reads the object back with
        // the UserSettings class loader.
        dest.writeParcelable(user, flags);
    }
}
