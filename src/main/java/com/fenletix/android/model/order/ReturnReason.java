/*
 * Holds a return reason's id and label and parcels them as two strings, id first. CREATOR fills a
 * new instance through readFromParcel. A read failure is logged as a ParcelReadException and
 * rethrown.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

/**
 * A reason the user can give for a return: its id, sent back with the request, and its label.
 */
public class ReturnReason extends BaseParcelable {

    public static final transient Parcelable.Creator<ReturnReason> CREATOR = new Parcelable.Creator<ReturnReason>() {
        @Override
        public ReturnReason createFromParcel(Parcel in) {
            final ReturnReason reason = new ReturnReason();
            reason.readFromParcel(in);
            return reason;
        }

        @Override
        public ReturnReason[] newArray(int size) {
            return new ReturnReason[size];
        }
    };

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Both fields are strings, so reading them in the wrong order would not fail; it would
            // quietly swap id and label.
            id = in.readString();
            label = in.readString();
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    /**
     * The reasons list shows each reason by this text.
     */
    @Override
    public String toString() {
        // Returns null when the label is null, so any caller that shows this text gets null.
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id is written before label, matching readFromParcel.
        dest.writeString(id);
        dest.writeString(label);
    }
}
