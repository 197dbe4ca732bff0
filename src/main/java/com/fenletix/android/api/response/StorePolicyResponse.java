/*
 * Wraps a single store policy object after the base response data and moves it across a Parcel,
 * with the policy written and read last. The policy may be null, which writeParcelable and
 * readParcelable carry through. A read failure is logged and rethrown as a ParcelReadException, so
 * createFromParcel fails rather than returning a partly read object.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class StorePolicyResponse extends BaseResponse {
    private StorePolicy policies;

    public static final transient Parcelable.Creator<StorePolicyResponse> CREATOR = new Parcelable.Creator<StorePolicyResponse>() {
        @Override
        public StorePolicyResponse createFromParcel(Parcel source) {
            final StorePolicyResponse storePolicyResponse = new StorePolicyResponse();
            storePolicyResponse.readFromParcel(source);
            return storePolicyResponse;
        }

        @Override
        public StorePolicyResponse[] newArray(int size) {
            return new StorePolicyResponse[size];
        }
    };

    public StorePolicyResponse() {
    }

    public StorePolicy getPolicies() {
        return policies;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            policies = source.readParcelable(StorePolicy.class.getClassLoader());
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            final ParcelReadException rex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(rex);
            throw rex;
        }
    }

    public void setPolicies(StorePolicy policies) {
        this.policies = policies;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(policies, flags);
    }
}
