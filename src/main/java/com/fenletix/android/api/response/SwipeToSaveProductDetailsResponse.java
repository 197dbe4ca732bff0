/*
 * Holds one page of swipe-to-save items after the paged response data and moves it across a
 * Parcel. The copy constructor passes an existing paged response to the superclass constructor and
 * starts with an empty item list, which readFromParcel or setItems fill later. Parcel order is
 * superclass data first, then the items.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.feed.SwipeToSaveItem;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class SwipeToSaveProductDetailsResponse extends BasePagedResponse {
    /**
     * Non-null by default so that readTypedList can fill it in place when the CREATOR builds an
     * instance.
     */
    private List<SwipeToSaveItem> items = new ArrayList<SwipeToSaveItem>();

    public static final transient Parcelable.Creator<SwipeToSaveProductDetailsResponse> CREATOR = new Parcelable.Creator<SwipeToSaveProductDetailsResponse>() {
        @Override
        public SwipeToSaveProductDetailsResponse createFromParcel(Parcel source) {
            final SwipeToSaveProductDetailsResponse swipeToSaveProductDetailsResponse = new SwipeToSaveProductDetailsResponse();
            swipeToSaveProductDetailsResponse.readFromParcel(source);
            return swipeToSaveProductDetailsResponse;
        }

        @Override
        public SwipeToSaveProductDetailsResponse[] newArray(int size) {
            return new SwipeToSaveProductDetailsResponse[size];
        }
    };

    public SwipeToSaveProductDetailsResponse(BasePagedResponse basePagedResponse) {
        super(basePagedResponse);
    }

    public SwipeToSaveProductDetailsResponse() {
        super();
    }

    public List<SwipeToSaveItem> getItems() {
        return items;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            source.readTypedList(items, SwipeToSaveItem.CREATOR);
        } catch (Throwable e) {
            // The error is only logged, so createFromParcel returns the instance with the
            // superclass data it read and possibly no items.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setItems(List<SwipeToSaveItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }
}
