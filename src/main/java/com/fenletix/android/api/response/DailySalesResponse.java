/*
 * A paged list of products with a duration in seconds, a shownUntil date and a state string. Only
 * the product list is written to and read from a Parcel, after the paging fields, so
 * durationSeconds, shownUntil and state come back as 0, null and null after a round trip. The copy
 * constructors either take paging data alone or also take all four of these fields from another
 * response.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailySalesResponse extends BasePagedResponse {

    private List<Product> products = new ArrayList<>();
    /**
     * Not parcelled, so this is reset to 0 when the response is rebuilt from a Parcel.
     */
    private int durationSeconds;
    private Date shownUntil;
    private String state;

    public DailySalesResponse() {
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Date getShownUntil() {
        return shownUntil;
    }

    public String getState() {
        return state;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Fills the current products list in place, after super has read the paging fields.
            source.readTypedList(products, Product.CREATOR);
        } catch (Throwable e) {
            // Logged, not thrown, so the list may be partly filled.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setShownUntil(Date shownUntil) {
        this.shownUntil = shownUntil;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(products);
    }

    /**
     * Copies paging data only. products stays a new empty list, and the other three fields keep
     * their defaults.
     */
    public DailySalesResponse(BasePagedResponse response) {
        super(response);
    }

    /**
     * The products list and the Date are shared with the source response, not copied, so changes
     * to either show in both.
     */
    public DailySalesResponse(DailySalesResponse response) {
        super(response);

        this.products = response.getProducts();
        this.durationSeconds = response.getDurationSeconds();
        this.shownUntil = response.getShownUntil();
        this.state = response.getState();
    }

    /**
     * Builds an empty response, then restores paging fields and products. The other three fields
     * stay at their defaults.
     */
    public static final transient Parcelable.Creator<DailySalesResponse> CREATOR = new Creator<DailySalesResponse>() {
        @Override
        public DailySalesResponse createFromParcel(Parcel source) {
            DailySalesResponse r = new DailySalesResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public DailySalesResponse[] newArray(int size) {
            return new DailySalesResponse[size];
        }
    };
}
