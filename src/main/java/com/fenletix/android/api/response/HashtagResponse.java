/*
 * Response whose single parcelled object is a HashTag, stored and written by MutableResponse.
 * CREATOR rebuilds an instance through readFromParcel, and getHashtag gives a typed view of
 * getObject.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.HashTag;

public class HashtagResponse extends MutableResponse<HashTag> {

    public static final transient Parcelable.Creator<HashtagResponse> CREATOR = new Parcelable.Creator<HashtagResponse>() {
        @Override public HashtagResponse createFromParcel(Parcel in) {
            final HashtagResponse response = new HashtagResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override public HashtagResponse[] newArray(int size) {
            return new HashtagResponse[size];
        }
    };

    @Override public Class getObjectClass() {
        return HashTag.class;
    }

    /**
     * Returns null if no hashtag was set or if the parcel held null in that position.
     */
    public HashTag getHashtag() {
        return getObject();
    }
}
