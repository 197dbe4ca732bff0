/*
 * Pairs a collection with a user so both travel through one Parcelable. writeToParcel writes each
 * with writeParcelable, which also records its class, and readFromParcel reads them back in the
 * same order with each class's loader; either may be null. The no-argument constructor serves
 * CREATOR, the only caller of the private readFromParcel.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class CollectionWithUser implements Parcelable {

    public static Parcelable.Creator<CollectionWithUser> CREATOR = new Parcelable.Creator<CollectionWithUser>() {

        @Override
        public CollectionWithUser createFromParcel(Parcel in) {
            final CollectionWithUser collectionWithUser = new CollectionWithUser();
            collectionWithUser.readFromParcel(in);
            return collectionWithUser;
        }

        @Override
        public CollectionWithUser[] newArray(int size) {
            return new CollectionWithUser[size];
        }
    };

    private Collection collection;
    private User user;

    public CollectionWithUser(final Collection collection, User user) {
        this.collection = collection;
        this.user = user;
    }

    /**
     * Reads the collection first, then the user, matching writeToParcel. A ParcelReadException
     * from either nested reader is rethrown as is; any other failure is wrapped, reported and
     * rethrown.
     */
    private void readFromParcel(Parcel in) {
        try {
            collection = in.readParcelable(Collection.class.getClassLoader());
            user = in.readParcelable(User.class.getClassLoader());

        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public Collection getCollection() {
        return collection;
    }

    public User getUser() {
        return user;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags are fixed at 0 and not passed on from the caller's i.
        parcel.writeParcelable(getCollection(), 0);
        parcel.writeParcelable(getUser(), 0);
    }

    public CollectionWithUser() {
    }
}
