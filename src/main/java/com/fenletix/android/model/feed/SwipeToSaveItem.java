/*
 * Parcelable holder pairing Base's fields with one ProductDetail, so a product can travel through
 * a Parcel. Reading must mirror writing: Base's fields first, then the product.
 */
package com.fenletix.android.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.Base;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.tracker.CrashReporter;

public class SwipeToSaveItem extends Base {
    /**
     * Creates a fresh instance and fills it from the parcel through readFromParcel.
     */
    public static final transient Parcelable.Creator<SwipeToSaveItem> CREATOR = new Parcelable.Creator<SwipeToSaveItem>() {

        @Override
        public SwipeToSaveItem createFromParcel(Parcel in) {
            SwipeToSaveItem savedProduct = new SwipeToSaveItem();
            savedProduct.readFromParcel(in);
            return savedProduct;
        }

        @Override
        public SwipeToSaveItem[] newArray(int size) {
            return new SwipeToSaveItem[size];
        }
    };
    private ProductDetail product;

    public ProductDetail getProduct() {
        return product;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // A failure while reading the product is logged and swallowed. Base's fields stay read,
        // and product remains null on the new instance.
        try {
            product = in.readParcelable(ProductDetail.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(product, flags);
    }
}
