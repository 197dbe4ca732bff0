/*
 * Holds the result of an address check, a message and an address, as a parcelable object. The
 * Creator makes an empty instance and fills it through readFromParcel, which reads the message
 * then the address after the base data, the same order writeToParcel uses. Any read failure ends
 * as a thrown ParcelReadException, and only failures that are not already of that type are logged
 * here.
 */
package com.fenletix.android.api.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class VerifyAddressResponse extends BaseResponse {

    private String message;

    private AddressInfo address;

    public static final transient Parcelable.Creator<VerifyAddressResponse> CREATOR = new Parcelable.Creator<VerifyAddressResponse>() {
        @Override
        public VerifyAddressResponse createFromParcel(Parcel source) {
            VerifyAddressResponse verifyAddressResponse = new VerifyAddressResponse();
            verifyAddressResponse.readFromParcel(source);
            return verifyAddressResponse;
        }

        @Override
        public VerifyAddressResponse[] newArray(int size) {
            return new VerifyAddressResponse[size];
        }
    };

    public AddressInfo getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // The string comes before the parcelable, to mirror writeToParcel. Swapping the two
            // would read the address bytes as the message.
            message = source.readString();
            address = source.readParcelable(AddressInfo.class.getClassLoader());
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            // Wraps the cause with this class's simple name, logs it and throws, so no partly read
            // result reaches the caller.
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils
                    .simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Adding a field means appending the write here and the matching read at the same position
        // in readFromParcel.
        dest.writeString(message);
        dest.writeParcelable(address, flags);
    }
}
