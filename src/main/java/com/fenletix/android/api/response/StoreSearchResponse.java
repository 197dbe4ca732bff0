/*
 * Adds search result counts to a paged store list and moves them across a Parcel after the store
 * list data. resultsCount may be null, both when it was never set and when a null was written, so
 * callers of getResultsCount must allow for it.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class StoreSearchResponse extends StoresListResponse {
    private SearchResultsCount resultsCount;

    public static final transient Parcelable.Creator<StoreSearchResponse> CREATOR = new Parcelable.Creator<StoreSearchResponse>() {
        @Override
        public StoreSearchResponse createFromParcel(Parcel source) {
            final StoreSearchResponse storeSearchResponse = new StoreSearchResponse();
            storeSearchResponse.readFromParcel(source);
            return storeSearchResponse;
        }

        @Override
        public StoreSearchResponse[] newArray(int size) {
            return new StoreSearchResponse[size];
        }
    };

    public SearchResultsCount getResultsCount() {
        return resultsCount;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // The counts object comes from SearchResultsCount's own CREATOR, which reads products,
            // stores and users in that order.
            resultsCount = source.readParcelable(SearchResultsCount.class.getClassLoader());
        } catch (Throwable e) {
            // On failure the error is only logged and resultsCount stays as it was, which is null
            // for an instance built by the CREATOR.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setResultsCount(SearchResultsCount resultsCount) {
        this.resultsCount = resultsCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(resultsCount, flags);
    }
}
