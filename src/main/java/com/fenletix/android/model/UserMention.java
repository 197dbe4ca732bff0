/*
 * Carries a User together with two Integer bounds, start and end, across the Parcel API. The
 * parcel holds start, end and the nested User in that order, and reading rebuilds them in the same
 * order through CREATOR.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class UserMention implements Parcelable {

    private Integer start;

    private Integer end;

    private User user;

    /**
     * Reads the fields in the same order writeToParcel writes them. A ParcelReadException from the
     * nested User passes through as it is, while any other failure is wrapped, reported to
     * CrashReporter and thrown.
     */
    private void readFromParcel(final Parcel source) {
        try {
            // readInt always yields a number, so after reading, start and end are never null even
            // if they were unset in some other way before.
            start = source.readInt();
            end = source.readInt();
            user = source.readParcelable(User.class.getClassLoader());
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getEnd() {
        return end;
    }

    public Integer getStart() {
        return start;
    }

    public User getUser() {
        return user;
    }

    public void setEnd(final Integer end) {
        this.end = end;
    }

    public void setStart(final Integer start) {
        this.start = start;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    /**
     * start and end are unboxed by writeInt, so both must be set before parceling.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeParcelable(user, flags);
    }

    public static final transient Creator<UserMention> CREATOR = new Creator<UserMention>() {

        @Override
        public UserMention createFromParcel(Parcel source) {
            final UserMention userMention = new UserMention();
            userMention.readFromParcel(source);
            return userMention;
        }

        @Override
        public UserMention[] newArray(int size) {
            return new UserMention[size];
        }
    };
}
