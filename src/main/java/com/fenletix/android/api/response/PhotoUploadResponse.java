/*
 * Response whose single parcelled object is a User, stored and written by MutableResponse. getUser
 * is a typed view of getObject, and CREATOR rebuilds an instance through readFromParcel.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.User;

public class PhotoUploadResponse extends MutableResponse<User> {

    public static final transient Parcelable.Creator<PhotoUploadResponse> CREATOR = new Parcelable.Creator<PhotoUploadResponse>() {
        @Override public PhotoUploadResponse createFromParcel(Parcel in) {
            final PhotoUploadResponse response = new PhotoUploadResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override public PhotoUploadResponse[] newArray(int size) {
            return new PhotoUploadResponse[size];
        }
    };

    @Override
    public Class getObjectClass() {
        return User.class;
    }

    /**
     * Returns null when no user was set or when the parcel held null in that position.
     */
    public User getUser() {
        return getObject();
    }
}
