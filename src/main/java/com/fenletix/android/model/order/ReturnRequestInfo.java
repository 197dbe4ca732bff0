/*
 * Carries a return request's id, label and reason between Android components as a Parcelable.
 * writeToParcel writes the id, then the label, then the reason. readFromParcel, called from
 * CREATOR on a fresh instance, reads them back in that order.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class ReturnRequestInfo extends BaseParcelable {

    private String id;
    private String label;
    private ReturnReason reason;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ReturnReason getReason() {
        return reason;
    }

    public void readFromParcel(Parcel aIn) {
        // A ParcelReadException passes through unchanged. Any other read failure is wrapped with
        // this class's simple name, reported to CrashReporter and rethrown.
        try {
            id = aIn.readString();
            label = aIn.readString();
            // The reason is read with its own class loader and comes back null if null was
            // written.
            reason = aIn.readParcelable(ReturnReason.class.getClassLoader());
        } catch (ParcelReadException rpe) {
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReason(ReturnReason reason) {
        this.reason = reason;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(id);
        aDest.writeString(label);
        aDest.writeParcelable(reason, aFlags);
    }


    /**
     * Creates a blank instance and fills it from the parcel; newArray only allocates an array of
     * nulls.
     */
    public static final transient Parcelable.Creator<ReturnRequestInfo> CREATOR = new Parcelable.Creator<ReturnRequestInfo>() {
        @Override
        public ReturnRequestInfo createFromParcel(Parcel in) {
            ReturnRequestInfo returnRequestInfo = new ReturnRequestInfo();
            returnRequestInfo.readFromParcel(in);
            return returnRequestInfo;
        }

        @Override
        public ReturnRequestInfo[] newArray(int size) {
            return new ReturnRequestInfo[size];
        }
    };
}
