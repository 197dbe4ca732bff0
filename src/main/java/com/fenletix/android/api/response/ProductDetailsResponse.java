/*
 * Holds one page of ProductDetail objects on top of BasePagedResponse's paging data and moves them
 * through a Parcel, with the parent fields first and the list after, in the same order on write
 * and read. The no-argument and BasePagedResponse constructors start with an empty list, while the
 * copy constructor shares the source's list.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<ProductDetailsResponse> CREATOR = new Parcelable.Creator<ProductDetailsResponse>() {
        @Override
        public ProductDetailsResponse createFromParcel(Parcel in) {
            ProductDetailsResponse response = new ProductDetailsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public ProductDetailsResponse[] newArray(int size) {
            return new ProductDetailsResponse[size];
        }
    };

    private List<ProductDetail> products;

    public ProductDetailsResponse() {
        super();
        this.products = new ArrayList<>();
    }

    public ProductDetailsResponse(BasePagedResponse response) {
        super(response);
        this.products = new ArrayList<>();
    }

    /**
     * The list is taken by reference, not copied, so adding to or clearing it through either
     * response changes both.
     */
    public ProductDetailsResponse(ProductDetailsResponse response) {
        super(response);
        this.products = response.getProducts();
    }

    public List<ProductDetail> getProducts() {
        return products;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // readTypedList fills the existing list; a failure is reported but not thrown, which
            // leaves only the entries read before it.
            in.readTypedList(products, ProductDetail.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setProducts(List<ProductDetail> products) {
        this.products = products;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(products);
    }
}
