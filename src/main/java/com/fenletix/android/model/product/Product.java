/*
 * A concrete product that adds preview and full image strings to the ProductBase fields and
 * returns itself as its Product form. Parceling writes the base fields first and then the two
 * images, and reading follows the same order, so the super calls must stay first in both methods.
 */
package com.fenletix.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class Product extends ProductBase {
    private String previewImg;
    private String fullImg;

    public Product() {
    }

    public Product(String id) {
        setId(id);
    }

    /**
     * Copies the base fields through ProductBase's copy constructor, including saveId and the
     * cached price strings, then copies the two images.
     */
    public Product(ProductDetail anotherProduct) {
        super(anotherProduct);
        this.previewImg = anotherProduct.getPreviewImg();
        this.fullImg = anotherProduct.getFullImg();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            Product result = new Product();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public Product createProduct() {
        return this;
    }

    /**
     * Produces a new Product with the base fields copied and saveId cleared, then copies the
     * images. Cached price strings are not carried over and are recomputed on first use.
     */
    public Product copyWithoutSaveId() {
        Product result = new Product();
        super.copyWithoutSaveId(result);
        result.setFullImg(getFullImg());
        result.setPreviewImg(getPreviewImg());
        return result;
    }


    @Override
    public final String getFullImg() {
        return fullImg;
    }

    /**
     * No separate medium image is stored, so the preview image serves as the medium one.
     */
    @Override
    public String getMediumImg() {
        return getPreviewImg();
    }

    @Override
    public final String getPreviewImg() {
        return previewImg;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            previewImg = in.readString();
            fullImg = in.readString();
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }
    }

    public void setFullImg(String fullImg) {
        this.fullImg = fullImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(previewImg);
        dest.writeString(fullImg);
    }
}
