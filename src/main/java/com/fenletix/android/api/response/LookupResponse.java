/*
 * Response that carries an error text and a success flag after BaseResponse's data, and can be
 * written to a Parcel. readFromParcel reads the parent's fields, then the error string, then the
 * flag, which is the order writeToParcel uses.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class LookupResponse extends BaseResponse {

    public static final transient Parcelable.Creator<LookupResponse> CREATOR = new Parcelable.Creator<LookupResponse>() {

        @Override
        public LookupResponse createFromParcel(Parcel in) {
            LookupResponse response = new LookupResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public LookupResponse[] newArray(int size) {
            return new LookupResponse[size];
        }
    };

    private String error;
    private boolean success;

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // If reading fails, the exception is wrapped and reported but not thrown, so the fields
        // keep their defaults (null and false) or whatever was read before the failure.
        try {
            error = in.readString();
            // The flag travels as an int: 1 means true, and any other value, 0 included, reads
            // back as false.
            success = in.readInt() == 1;
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(error);
        out.writeInt(success ? 1 : 0);
    }
}
