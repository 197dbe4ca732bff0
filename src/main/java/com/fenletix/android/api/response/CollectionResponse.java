/*
 * Reply wrapping one Collection through MutableResponse, plus a User. getCollection returns the
 * wrapped object, and getObjectClass reports Collection.class. When parcelling, the user is
 * written after the superclass's data.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class CollectionResponse extends MutableResponse<Collection> {

    private User user;

    public Collection getCollection() {
        return getObject();
    }

    @Override public Class getObjectClass() {
        return Collection.class;
    }

    public User getUser() {
        return user;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The superclass data is read first so that the user is read from the same position where
        // writeToParcel put it.
        super.readFromParcel(source);
        try {
            user = source.readParcelable(User.class.getClassLoader());
        } catch (Throwable e) {
            // A failed read is logged, and user keeps its prior value.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, flags);
    }

    /**
     * Builds an empty response and fills it from the Parcel, so the read order must match
     * writeToParcel.
     */
    public static final transient Parcelable.Creator<CollectionResponse> CREATOR = new Creator<CollectionResponse>() {
        @Override
        public CollectionResponse createFromParcel(Parcel source) {
            CollectionResponse r = new CollectionResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public CollectionResponse[] newArray(int size) {
            return new CollectionResponse[size];
        }
    };
}
