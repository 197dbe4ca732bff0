/*
 * Summarizes a product's reviews as an image count plus a list of preview reviews, parceled as an
 * int followed by a typed list.
 */
package com.fenletix.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Base;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductReviews extends Base {
    private int imagesCount;
    /**
     * Starts empty so that instances built by CREATOR have a list for readTypedList.
     */
    private List<ProductReview> previewReviews = new ArrayList<ProductReview>();

    public ProductReviews() {
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public List<ProductReview> getPreviewReviews() {
        return previewReviews;
    }

    public static final Parcelable.Creator<ProductReviews> CREATOR = new Parcelable.Creator<ProductReviews>() {
        @Override
        public ProductReviews createFromParcel(Parcel in) {
            ProductReviews result = new ProductReviews();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public ProductReviews[] newArray(int size) {
            return new ProductReviews[size];
        }
    };

    /**
     * Reads the count, then rebuilds each review through ProductReview.CREATOR. A review that
     * fails to read throws a ParcelReadException it has already reported, and the first catch
     * passes that exception on unchanged.
     */
    @Override
    public void readFromParcel(Parcel in) {
        try {
            imagesCount = in.readInt();
            in.readTypedList(previewReviews, ProductReview.CREATOR);
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public void setPreviewReviews(List<ProductReview> previewReviews) {
        this.previewReviews = previewReviews;
    }

    /**
     * Writes the count before the list, which is the order readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imagesCount);
        dest.writeTypedList(previewReviews);
    }
}
