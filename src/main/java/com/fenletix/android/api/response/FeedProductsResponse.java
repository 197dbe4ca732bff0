/*
 * Carries one page of feed grid items on top of the paging data kept by BasePagedResponse, and
 * moves both through an Android Parcel. CREATOR builds an empty instance and calls readFromParcel,
 * which reads the parent's fields first and then the item list. writeToParcel writes them in that
 * same order, so the two methods must change together.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class FeedProductsResponse extends BasePagedResponse {

    /**
     * Builds through the no-argument constructor, so the items list already exists when
     * readTypedList fills it.
     */
    public static final transient Parcelable.Creator<FeedProductsResponse> CREATOR = new Parcelable.Creator<FeedProductsResponse>() {
        @Override
        public FeedProductsResponse createFromParcel(Parcel in) {
            FeedProductsResponse response = new FeedProductsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public FeedProductsResponse[] newArray(int size) {
            return new FeedProductsResponse[size];
        }
    };

    private List<FeedGridItem> items = new ArrayList<>();

    public FeedProductsResponse() {
        super();
    }

    public FeedProductsResponse(BasePagedResponse response) {
        super(response);
    }

    public List<FeedGridItem> getItems() {
        return items;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // A read failure is wrapped, reported and swallowed, so the response comes back
            // holding only the items read before the failure.
            in.readTypedList(items, FeedGridItem.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setItems(List<FeedGridItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(items);
    }
}
