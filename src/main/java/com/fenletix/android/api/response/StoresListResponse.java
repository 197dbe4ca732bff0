/*
 * Holds one page of stores after the paged response data and moves it across a Parcel. getStores
 * and getFollowables return the same list instance, so a change made through one is seen through
 * the other. setStores replaces what both of them return.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Store;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class StoresListResponse extends BasePagedResponse implements IFollowableListResponse<Store> {
    /**
     * Starts empty so that readFromParcel can fill it in place with readTypedList, which needs a
     * non-null list.
     */
    private List<Store> stores = new ArrayList<Store>();

    public static final transient Parcelable.Creator<StoresListResponse> CREATOR = new Parcelable.Creator<StoresListResponse>() {
        @Override
        public StoresListResponse createFromParcel(Parcel source) {
            final StoresListResponse storesListResponse = new StoresListResponse();
            storesListResponse.readFromParcel(source);
            return storesListResponse;
        }

        @Override
        public StoresListResponse[] newArray(int size) {
            return new StoresListResponse[size];
        }
    };

    @Override
    public List<Store> getFollowables() {
        return stores;
    }

    public List<Store> getStores() {
        return stores;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            source.readTypedList(stores, Store.CREATOR);
        } catch (Throwable e) {
            // The failure is only logged, and createFromParcel still returns the instance.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stores);
    }
}
