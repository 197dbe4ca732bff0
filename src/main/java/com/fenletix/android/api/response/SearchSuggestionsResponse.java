/*
 * Carries a list of search suggestions after the base response data and moves it across a Parcel.
 * Unlike several sibling responses, a read failure here is logged and rethrown as a
 * ParcelReadException. As a result, createFromParcel fails instead of returning a partly read
 * object.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.SearchSuggestion;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionsResponse extends BaseResponse {
    /**
     * Starts as an empty list, which readFromParcel fills in place; setItems replaces the
     * instance.
     */
    private List<SearchSuggestion> items = new ArrayList<SearchSuggestion>();

    public static final transient Parcelable.Creator<SearchSuggestionsResponse> CREATOR = new Parcelable.Creator<SearchSuggestionsResponse>() {
        @Override
        public SearchSuggestionsResponse createFromParcel(Parcel source) {
            final SearchSuggestionsResponse searchSuggestionsResponse = new SearchSuggestionsResponse();
            searchSuggestionsResponse.readFromParcel(source);
            return searchSuggestionsResponse;
        }

        @Override
        public SearchSuggestionsResponse[] newArray(int size) {
            return new SearchSuggestionsResponse[size];
        }
    };

    public List<SearchSuggestion> getItems() {
        return items;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            source.readTypedList(items, SearchSuggestion.CREATOR);
        } catch (ParcelReadException e) {
           throw e;
        } catch (Throwable e) {
            final ParcelReadException rex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(rex);
            throw rex;
        }
    }

    public void setItems(List<SearchSuggestion> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }
}
