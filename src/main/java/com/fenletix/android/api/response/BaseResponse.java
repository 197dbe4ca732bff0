/*
 * Common base for API replies: a status string and a list of errors, with helpers that turn the
 * errors into display text. Parcel reading and writing cover these two fields, and subclasses
 * extend them by calling super first so that their own fields follow.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.model.Error;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class BaseResponse extends BaseParcelable {

    /**
     * Any value other than "error" counts as success, including null.
     */
    private String status;
    private List<Error> errors = new ArrayList<>();

    public BaseResponse() {
    }

    /**
     * A single error gives its bare message. Otherwise each message gets a bullet on its own line
     * with no trailing newline, so "A" and "B" give "• A\n• B", and an empty list gives "".
     */
    public String getErrorMessage() {
        String errorMessage;
        if (errors.size() == 1) {
            errorMessage = errors.get(0).getMessage();
        } else {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < errors.size(); i++) {
                Error error = errors.get(i);
                sb.append("• ").append(error.getMessage());
                if (i + 1 != errors.size()) {
                    sb.append("\n");
                }
            }
            errorMessage = sb.toString();
        }
        return errorMessage;
    }

    public List<Error> getErrors() {
        return errors;
    }

    /**
     * Falls back to the literal "unknown" when the list is empty.
     */
    public String getFirstErrorMessage() {
        if (errors.size() > 0) {
            return errors.get(0).getMessage();
        } else {
            return "unknown";
        }
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccessful() {
        return status == null || !status.equals("error");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        try {
            status = source.readString();
            // Fills the existing errors list from the Parcel in the order writeToParcel wrote it.
            source.readTypedList(errors, Error.CREATOR);
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeTypedList(errors);
    }

    /**
     * The errors list object is shared, not copied, so a change through one response shows in the
     * other.
     */
    public BaseResponse(BaseResponse response) {
        this.status = response.status;
        this.errors = response.errors;
    }

    /**
     * Builds an empty response, then reads status and errors into it.
     */
    public static final transient Parcelable.Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            BaseResponse r = new BaseResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
