/*
 * Holds the text of one server error and carries it across a Parcel as a single string.
 * writeToParcel writes the message and CREATOR reads it back into a new instance, so the two must
 * stay in step.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a response's "errors" list.
 */
public class Error extends BaseParcelable {

    public static final transient Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            final Error error = new Error();
            // A null message survives the round trip as null, because Parcel's writeString and
            // readString keep null.
            error.message = in.readString();
            return error;
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
