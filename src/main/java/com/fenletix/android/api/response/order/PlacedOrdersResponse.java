/*
 * Holds one page of placed orders and moves the list through a Parcel after the paged base data.
 * The Creator makes an empty instance and fills it through readFromParcel. A read failure is
 * wrapped, logged and rethrown unless it is already a ParcelReadException.
 */
package com.fenletix.android.api.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlacedOrdersResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<PlacedOrdersResponse> CREATOR = new Parcelable.Creator<PlacedOrdersResponse>() {

        @Override
        public PlacedOrdersResponse createFromParcel(Parcel source) {
            PlacedOrdersResponse placedOrdersResponse = new PlacedOrdersResponse();
            placedOrdersResponse.readFromParcel(source);
            return placedOrdersResponse;
        }

        @Override
        public PlacedOrdersResponse[] newArray(int size) {
            return new PlacedOrdersResponse[size];
        }
    };

    /**
     * Starts as an empty list because readFromParcel fills it in place. A null set through
     * setOrders would break the next parcel read.
     */
    private List<PlacedOrder> orders = new ArrayList<PlacedOrder>();

    public List<PlacedOrder> getOrders() {
        return orders;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // The list is the only field this class adds, so its single write and read must stay
            // paired with writeToParcel.
            source.readTypedList(orders, PlacedOrder.CREATOR);
        } catch (ParcelReadException e) {
            // Rethrown as is so that an inner parcel error is not wrapped or logged a second time.
            throw e;
        } catch (Throwable e) {
            // Other errors get the class's simple name in the message, are logged, then thrown to
            // the caller.
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils
                    .simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setOrders(List<PlacedOrder> orders) {
        this.orders = orders;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(orders);
    }
}
