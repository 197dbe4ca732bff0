/*
 * Pairs a store with the product list data of its superclass and moves both across a Parcel, with
 * the store written and read after the superclass data. The copy constructors pass an existing
 * paged or products response to the superclass constructor. They leave store null until setStore
 * is called.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Store;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class StoreWithProductsResponse extends ProductsResponse {
    private Store store;

    public static final transient Parcelable.Creator<StoreWithProductsResponse> CREATOR = new Parcelable.Creator<StoreWithProductsResponse>() {
        @Override
        public StoreWithProductsResponse createFromParcel(Parcel source) {
            final StoreWithProductsResponse storeWithProductsResponse = new StoreWithProductsResponse();
            storeWithProductsResponse.readFromParcel(source);
            return storeWithProductsResponse;
        }

        @Override
        public StoreWithProductsResponse[] newArray(int size) {
            return new StoreWithProductsResponse[size];
        }
    };

    public StoreWithProductsResponse(ProductsResponse productsResponse) {
        super(productsResponse);
    }

    public StoreWithProductsResponse(BasePagedResponse basePagedResponse) {
        super(basePagedResponse);
    }

    public StoreWithProductsResponse() {
        super();
    }

    public Store getStore() {
        return store;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // store may come back null when a null store was written.
            store = source.readParcelable(Store.class.getClassLoader());
        } catch (Throwable e) {
            // A read failure is only logged, so the object built by the CREATOR keeps any
            // superclass data already read and a null store.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setStore(Store store) {
        this.store = store;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(store, 0);
    }

}
