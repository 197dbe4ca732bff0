/*
 * Carries a single ProductExtras object after BaseResponse's data and moves it through a Parcel
 * with writeParcelable and readParcelable. The parent's fields come first in both directions.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.ProductExtras;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class ProductExtrasResponse extends BaseResponse {

    public static final transient Parcelable.Creator<ProductExtrasResponse> CREATOR = new Parcelable.Creator<ProductExtrasResponse>() {
        @Override
        public ProductExtrasResponse createFromParcel(Parcel in) {
            ProductExtrasResponse response = new ProductExtrasResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public ProductExtrasResponse[] newArray(int size) {
            return new ProductExtrasResponse[size];
        }
    };

    /**
     * Package-private, so classes in this package can set it directly as well as through
     * setProductDetail.
     */
    ProductExtras productDetail;

    public ProductExtras getProductDetail() {
        return productDetail;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // Uses the response class's class loader to create the ProductExtras named in the
            // parcel; a field written as null reads back as null. A failure is reported and
            // swallowed, which leaves the field null.
            productDetail = in.readParcelable(getClass().getClassLoader());
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setProductDetail(ProductExtras productDetail) {
        this.productDetail = productDetail;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(productDetail, flags);
    }
}
