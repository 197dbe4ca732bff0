/*
 * Holds one Facebook display name and parcels it as a single string. CREATOR rebuilds an instance
 * by reading exactly what writeToParcel wrote.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Facebook side of a Facebook friend ("fb_user"): the name shown on Facebook.
 */
public class FbUser extends BaseParcelable {

    public static final transient Parcelable.Creator<FbUser> CREATOR = new Parcelable.Creator<FbUser>() {
        @Override
        public FbUser createFromParcel(Parcel in) {
            final FbUser fbUser = new FbUser();
            // Reads the only value writeToParcel writes; a null name comes back as null.
            fbUser.name = in.readString();
            return fbUser;
        }

        @Override
        public FbUser[] newArray(int size) {
            return new FbUser[size];
        }
    };

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
