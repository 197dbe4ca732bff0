/*
 * Carries a return-request answer as a parcelable object: the existing request details, the rules
 * that apply to them and the reasons a user can choose from. The Creator builds an empty instance
 * and fills it with readFromParcel, which reads fields in the same order writeToParcel writes them
 * after the base class's own data. Read failures are logged and swallowed instead of rethrown.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.order.ReturnReason;
import com.fenletix.android.model.order.ReturnRequestInfo;
import com.fenletix.android.model.order.ReturnRules;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FenletixOrderReturnResponse extends BaseResponse {

    ReturnRequestInfo returnRequest;

    ReturnRules returnRules;

    List<ReturnReason> returnOptions = new ArrayList<>();

    public static final transient Parcelable.Creator<FenletixOrderReturnResponse> CREATOR = new Parcelable.Creator<FenletixOrderReturnResponse>() {
        @Override
        public FenletixOrderReturnResponse createFromParcel(Parcel source) {
            FenletixOrderReturnResponse output = new FenletixOrderReturnResponse();
            output.readFromParcel(source);
            return output;
        }

        @Override
        public FenletixOrderReturnResponse[] newArray(int size) {
            return new FenletixOrderReturnResponse[size];
        }
    };

    public List<ReturnReason> getReturnOptions() {
        return returnOptions;
    }

    public ReturnRequestInfo getReturnRequest() {
        return returnRequest;
    }

    public ReturnRules getReturnRules() {
        return returnRules;
    }

    /**
     * True only when both the request details and the rules are present. A response with just one
     * of them counts as no existing request.
     */
    public boolean isExistingReturnRequest() {
        return getReturnRequest() != null && getReturnRules() != null;
    }

    /**
     * Reads in the order writeToParcel writes: the base data, the request, the rules, then the
     * options list. Any failure is logged and not rethrown, so the caller gets an object whose
     * later fields keep their defaults, for example null rules and an empty options list.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            returnRequest = source.readParcelable(ReturnRequestInfo.class.getClassLoader());
            returnRules = source.readParcelable(ReturnRules.class.getClassLoader());
            // Fills the existing returnOptions list in place, so this line needs that field to be
            // non-null.
            source.readTypedList(returnOptions, ReturnReason.CREATOR);
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setReturnOptions(List<ReturnReason> returnOptions) {
        this.returnOptions = returnOptions;
    }

    public void setReturnRequest(ReturnRequestInfo returnRequest) {
        this.returnRequest = returnRequest;
    }

    public void setReturnRules(ReturnRules returnRules) {
        this.returnRules = returnRules;
    }

    /**
     * Changing the write order or adding a field here needs the same change in readFromParcel, or
     * reads will pull values from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.returnRequest, flags);
        dest.writeParcelable(this.returnRules, flags);
        dest.writeTypedList(returnOptions);
    }
}
