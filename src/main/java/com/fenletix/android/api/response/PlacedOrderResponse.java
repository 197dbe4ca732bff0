/*
 * Response whose single parcelled object is a PlacedOrder, kept and parcelled by MutableResponse.
 * CREATOR rebuilds it through readFromParcel, and getPlacedOrder returns getObject with its
 * concrete type.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.order.PlacedOrder;

public class PlacedOrderResponse extends MutableResponse<PlacedOrder> {

    public static final transient Parcelable.Creator<PlacedOrderResponse> CREATOR = new Parcelable.Creator<PlacedOrderResponse>() {

        @Override public PlacedOrderResponse createFromParcel(Parcel in) {
            PlacedOrderResponse response = new PlacedOrderResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override public PlacedOrderResponse[] newArray(int size) {
            return new PlacedOrderResponse[size];
        }
    };

    @Override
    public Class getObjectClass() {
        return PlacedOrder.class;
    }

    /**
     * Null if nothing was set or if the parcel carried null for the object.
     */
    public PlacedOrder getPlacedOrder() {
        return getObject();
    }

}
