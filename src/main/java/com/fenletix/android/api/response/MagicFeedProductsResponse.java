/*
 * Carries one page of Product items on top of BasePagedResponse's paging data and moves both
 * through an Android Parcel. CREATOR makes an empty instance and calls readFromParcel, which reads
 * the parent's fields and then the list. writeToParcel writes them in that same order, so the
 * layout depends on both sides matching.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class MagicFeedProductsResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<MagicFeedProductsResponse> CREATOR = new Parcelable.Creator<MagicFeedProductsResponse>() {

        @Override
        public MagicFeedProductsResponse createFromParcel(Parcel in) {
            MagicFeedProductsResponse response = new MagicFeedProductsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public MagicFeedProductsResponse[] newArray(int size) {
            return new MagicFeedProductsResponse[size];
        }
    };

    /**
     * Starts as an empty list because readTypedList fills an existing list in place and does not
     * create one.
     */
    private List<Product> items = new ArrayList<>();

    public MagicFeedProductsResponse() {
        super();
    }

    public MagicFeedProductsResponse(BasePagedResponse response) {
        super(response);
    }

    public List<Product> getItems() {
        return items;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // A failure here is wrapped, reported and not thrown, so the caller gets whichever
            // items were read before it.
            in.readTypedList(items, Product.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(items);
    }
}
