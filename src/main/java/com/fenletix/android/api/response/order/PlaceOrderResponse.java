/*
 * Parcelable result of placing an order: the new order's id and whether it is the user's first
 * order. The Creator fills an empty instance through readFromParcel, which must match
 * writeToParcel's order after the base data. A failed read is logged and rethrown as a
 * ParcelReadException.
 */
package com.fenletix.android.api.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class PlaceOrderResponse extends BaseResponse {

    private String orderId;

    private boolean isFirstOrder;

    public static final transient Parcelable.Creator<PlaceOrderResponse> CREATOR = new Parcelable.Creator<PlaceOrderResponse>() {
        @Override
        public PlaceOrderResponse createFromParcel(Parcel source) {
            PlaceOrderResponse placeOrderResponse = new PlaceOrderResponse();
            placeOrderResponse.readFromParcel(source);
            return placeOrderResponse;
        }

        @Override
        public PlaceOrderResponse[] newArray(int size) {
            return new PlaceOrderResponse[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public boolean isFirstOrder() {
        return isFirstOrder;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // The flag is stored as an int, and only 1 reads as true. A 0, or any other value such
            // as 2, becomes false.
            isFirstOrder = source.readInt() == 1;
            orderId = source.readString();
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            // Other failures are wrapped with the class's simple name, reported to the crash
            // reporter and then thrown.
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils
                    .simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setIsFirstOrder(boolean isFirstOrder) {
        this.isFirstOrder = isFirstOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as 1 or 0 before the id, the same order readFromParcel reads back.
        dest.writeInt(isFirstOrder ? 1 : 0);
        dest.writeString(orderId);
    }
}
