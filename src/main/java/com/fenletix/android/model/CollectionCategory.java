/*
 * A named category carried as a Base with one extra string. It parcels the Base fields and then
 * name, and compares and hashes by id through Base.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;

public class CollectionCategory extends Base {

    /**
     * Builds an empty category and fills it from the parcel.
     */
    public static final transient Parcelable.Creator<CollectionCategory> CREATOR = new Parcelable.Creator<CollectionCategory>() {
        public CollectionCategory createFromParcel(Parcel in) {
            final CollectionCategory category = new CollectionCategory();
            category.readFromParcel(in);
            return category;
        }

        public CollectionCategory[] newArray(int size) {
            return new CollectionCategory[size];
        }
    };

    /**
     * Package-private, so classes in this package can set it directly as well as through setName.
     */
    String name;

    @Override
    public boolean equals(Object o) {
        return idEquals(o);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return super.idHashCode();
    }

    /**
     * Reads name after the Base fields, matching writeToParcel; a ParcelReadException passes
     * through unchanged, and any other failure is wrapped, reported and rethrown.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        try {
            name = in.readString();
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + CollectionCategory.class.getSimpleName(), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }
}
