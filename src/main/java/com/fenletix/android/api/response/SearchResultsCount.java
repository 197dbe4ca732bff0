/*
 * Holds three result counts, for stores, users and products, where -1 means the count is unset,
 * and the getters turn an unset count into 0. The copy methods fill unset counts from another
 * instance, and reset returns all three to -1. readFromParcel and writeToParcel both use the order
 * products, stores, users, and the two must stay in step.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class SearchResultsCount implements Parcelable {
    // -1 marks a count that has not been set yet
    private long stores   = -1;
    private long users    = -1;
    private long products = -1;

    public static final transient Parcelable.Creator<SearchResultsCount> CREATOR = new Parcelable.Creator<SearchResultsCount>() {
        @Override
        public SearchResultsCount createFromParcel(Parcel source) {
            final SearchResultsCount resultsCount = new SearchResultsCount();
            resultsCount.readFromParcel(source);
            return resultsCount;
        }

        @Override
        public SearchResultsCount[] newArray(int size) {
            return new SearchResultsCount[size];
        }
    };

    public SearchResultsCount() {
    }

    /**
     * Fills each count that is still -1 from the given instance and keeps counts already set. For
     * example, users -1 and stores 5 with a source holding users 12 and stores 8 gives users 12
     * and stores 5. Returns false only when the source is null, in which case nothing changes.
     */
    private boolean copyUnsetCountsFrom(SearchResultsCount tracker) {
        if (tracker != null) {
            if (this.users == -1)
                this.users = tracker.users;
            if (this.stores == -1)
                this.stores = tracker.stores;
            if (this.products == -1)
                this.products = tracker.products;
            return true;
        }
        return false;
    }

    /**
     * With a non-null source, all three unset counts are copied, not just users; with a null
     * source, only users is forced to 0.
     */
    public void copyPeopleValue(SearchResultsCount tracker) {
        if (!copyUnsetCountsFrom(tracker)) {
            this.users = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void copyProductsValue(SearchResultsCount tracker) {
        if (!copyUnsetCountsFrom(tracker)) {
            this.products = 0;
        }
    }

    public void copyStoresValue(SearchResultsCount tracker) {
        if (!copyUnsetCountsFrom(tracker)) {
            this.stores = 0;
        }
    }

    public long getProducts() {
        // An unset count of -1 reads as 0, so through this getter an unset count looks the same as
        // a real zero.
        return products == -1 ? 0 : products;
    }

    public long getStores() {
        return stores == -1 ? 0 : stores;
    }

    public long getUsers() {
        return users == -1 ? 0 : users;
    }

    public void readFromParcel(Parcel source) {
        try {
            products = source.readLong();
            stores = source.readLong();
            users = source.readLong();
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void reset() {
        this.users = this.stores = this.products = -1;
    }

    public void setProducts(long products) {
        this.products = products;
    }

    public void setStores(long stores) {
        this.stores = stores;
    }

    public void setUsers(long users) {
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(products);
        dest.writeLong(stores);
        dest.writeLong(users);
    }
}
