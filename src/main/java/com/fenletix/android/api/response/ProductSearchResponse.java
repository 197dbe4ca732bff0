/*
 * Extends a product page with a flag named switchToAllStores and a SearchResultsCount, both placed
 * in the parcel after everything ProductsResponse writes. The layout is: BasePagedResponse fields,
 * the product list, the flag as an int, then the count object; readFromParcel must consume exactly
 * this order. Its own CREATOR builds this subclass, so reading runs this override of
 * readFromParcel.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class ProductSearchResponse extends ProductsResponse {

    public static final transient Parcelable.Creator<ProductSearchResponse> CREATOR = new Parcelable.Creator<ProductSearchResponse>() {
        @Override
        public ProductSearchResponse createFromParcel(Parcel in) {
            ProductSearchResponse response = new ProductSearchResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public ProductSearchResponse[] newArray(int size) {
            return new ProductSearchResponse[size];
        }
    };

    private boolean switchToAllStores;
    private SearchResultsCount resultsCount;

    /**
     * The implicit super() call gives this response an empty product list.
     */
    public ProductSearchResponse() {
    }

    public SearchResultsCount getResultsCount() {
        return resultsCount;
    }

    public boolean isSwitchToAllStores() {
        return switchToAllStores;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // 1 reads back as true and any other int as false, matching the 1 or 0 written by
            // writeToParcel.
            switchToAllStores = in.readInt() == 1;
            // The count is created with SearchResultsCount's own class loader and is null if null
            // was written.
            resultsCount = in.readParcelable(SearchResultsCount.class.getClassLoader());
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setResultsCount(SearchResultsCount resultsCount) {
        this.resultsCount = resultsCount;
    }

    public void setSwitchToAllStores(boolean switchToAllStores) {
        this.switchToAllStores = switchToAllStores;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(switchToAllStores ? 1 : 0);
        out.writeParcelable(resultsCount, flags);
    }

    public ProductSearchResponse(BasePagedResponse response) {
        super(response);
    }
}
