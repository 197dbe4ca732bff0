/*
 * Adds search result counts to a user list response and moves them across a Parcel after the user
 * list data. resultsCount may be null when it was never set or when a null was written, so callers
 * of getResultsCount must allow for it.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class UserSearchResponse extends UsersResponse {
    private SearchResultsCount resultsCount;

    public static final transient Parcelable.Creator<UserSearchResponse> CREATOR = new Parcelable.Creator<UserSearchResponse>() {
        @Override
        public UserSearchResponse createFromParcel(Parcel source) {
            final UserSearchResponse userSearchResponse = new UserSearchResponse();
            userSearchResponse.readFromParcel(source);
            return userSearchResponse;
        }

        @Override
        public UserSearchResponse[] newArray(int size) {
            return new UserSearchResponse[size];
        }
    };

    public SearchResultsCount getResultsCount() {
        return resultsCount;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Read through SearchResultsCount's CREATOR, which restores products, stores and users
            // in that order, keeping -1 for unset counts.
            resultsCount = source.readParcelable(SearchResultsCount.class.getClassLoader());
        } catch (Throwable e) {
            // A failure is only logged, leaving resultsCount null for an instance built by the
            // CREATOR.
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
