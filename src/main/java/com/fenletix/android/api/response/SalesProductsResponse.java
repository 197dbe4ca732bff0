/*
 * Holds one page of sale products as Product objects on top of BasePagedResponse's paging data and
 * moves them through a Parcel. The parent's fields come first and the product list after, in the
 * same order on write and read. The list is replaced through the setter named setReviews.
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

public class SalesProductsResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<SalesProductsResponse> CREATOR = new Parcelable.Creator<SalesProductsResponse>() {
        @Override
        public SalesProductsResponse createFromParcel(Parcel in) {
            SalesProductsResponse response = new SalesProductsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public SalesProductsResponse[] newArray(int size) {
            return new SalesProductsResponse[size];
        }
    };

    /**
     * Starts empty so that the no-argument constructor used by CREATOR has a list for
     * readTypedList to fill.
     */
    private List<Product> products = new ArrayList<>();

    public SalesProductsResponse() {
        super();
    }

    public SalesProductsResponse(BasePagedResponse response) {
        super(response);
    }

    /**
     * The field initializer first creates an empty list, then this line replaces it with the
     * source's list, so both responses share one list.
     */
    public SalesProductsResponse(SalesProductsResponse response) {
        super(response);
        this.products = response.getProducts();
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // A failure is wrapped, reported and swallowed, so the list keeps only the products
            // read before it.
            in.readTypedList(products, Product.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setReviews(List<Product> products) {
        this.products = products;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(products);
    }
}
