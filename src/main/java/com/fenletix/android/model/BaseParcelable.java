/*
 * Helpers that store booleans as one byte and dates as epoch milliseconds, with 0 standing for
 * null, so a Date at exactly epoch 0 reads back as null.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public abstract class BaseParcelable implements Parcelable {

    protected Boolean readBoolean(Parcel in) {
        // Any byte other than 1 reads as false.
        return in.readByte() == 1;
    }

    protected Date readDate(Parcel in) {
        final long time = in.readLong();
        return time == 0 ? null : new Date(time);
    }

    protected void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte(value ? (byte) 1 : 0);
    }

    protected void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? 0 : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
