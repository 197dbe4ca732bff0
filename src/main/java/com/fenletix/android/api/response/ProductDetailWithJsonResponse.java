/*
 * Response whose single parcelled object is a ProductDetailWithJson, stored, written and read by
 * MutableResponse after the BaseResponse fields. CREATOR makes an empty instance and fills it
 * through readFromParcel.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.product.ProductDetailWithJson;

public class ProductDetailWithJsonResponse extends MutableResponse<ProductDetailWithJson> {

    public static final transient Parcelable.Creator<ProductDetailWithJsonResponse> CREATOR = new Parcelable.Creator<ProductDetailWithJsonResponse>() {
        @Override public ProductDetailWithJsonResponse createFromParcel(Parcel in) {
            final ProductDetailWithJsonResponse response = new ProductDetailWithJsonResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override public ProductDetailWithJsonResponse[] newArray(int size) {
            return new ProductDetailWithJsonResponse[size];
        }
    };

    /**
     * Declares the generic return type Class<ProductDetailWithJson>, matching MutableResponse's
     * abstract signature exactly.
     */
    @Override public Class<ProductDetailWithJson> getObjectClass() {
        return ProductDetailWithJson.class;
    }

    /**
     * Typed view of getObject; null when no detail was set or parcelled.
     */
    public ProductDetailWithJson getProductDetail() {
        return getObject();
    }
}
