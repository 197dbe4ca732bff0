/*
 * Specializes the generic mutable response for a Store. getObjectClass gives the superclass Store
 * as the object type, and getStore returns getObject typed as Store. The CREATOR builds an empty
 * instance and fills it through the inherited readFromParcel.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.Store;

public class StoreResponse extends MutableResponse<Store> {
    public static final transient Parcelable.Creator<StoreResponse> CREATOR = new Parcelable.Creator<StoreResponse>() {
        @Override
        public StoreResponse createFromParcel(Parcel source) {
            final StoreResponse storeResponse = new StoreResponse();
            storeResponse.readFromParcel(source);
            return storeResponse;
        }

        @Override
        public StoreResponse[] newArray(int size) {
            return new StoreResponse[size];
        }
    };

    public StoreResponse() {
    }

    @Override
    public Class getObjectClass() {
        return Store.class;
    }

    public Store getStore() {
        return getObject();
    }
}
