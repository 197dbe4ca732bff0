/*
 * Holds one product review: body text, a score, the update date, the reviewing user, attached
 * images and a canonical product. Parceling writes the scalar fields first, then the date through
 * Base's date helpers, the user and product as nested parcelables, and the image list last.
 * readFromParcel follows the same order.
 */
package com.fenletix.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductReview extends Base {
    private String body;
    private int score;
    private Date updatedAt;
    private User user;
    /**
     * Starts as an empty list so that readTypedList has a list to fill when a review is built by
     * CREATOR.
     */
    private List<Images> images = new ArrayList<Images>();
    private ProductDetail canonicalProduct;

    public ProductReview() {
    }

    public String getBody() {
        return body;
    }

    public ProductDetail getCanonicalProduct() {
        return canonicalProduct;
    }

    public List<Images> getImages() {
        return images;
    }

    public int getScore() {
        return score;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    public static final transient Parcelable.Creator<ProductReview> CREATOR = new Parcelable.Creator<ProductReview>() {
        @Override
        public ProductReview createFromParcel(Parcel in) {
            ProductReview result = new ProductReview();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public ProductReview[] newArray(int size) {
            return new ProductReview[size];
        }
    };

    /**
     * Must match writeToParcel field for field. The date goes through Base's readDate, which pairs
     * with writeDate on the write side, and the images are read last with Images.CREATOR.
     */
    @Override
    public void readFromParcel(Parcel in) {
        try {
            body = in.readString();
            score = in.readInt();
            updatedAt = readDate(in);
            user = in.readParcelable(User.class.getClassLoader());
            canonicalProduct = in.readParcelable(ProductDetail.class.getClassLoader());
            in.readTypedList(images, Images.CREATOR);
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }

    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCanonicalProduct(ProductDetail canonicalProduct) {
        this.canonicalProduct = canonicalProduct;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Images are written last, after the nested user and product, either of which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeInt(score);
        writeDate(dest, updatedAt);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(canonicalProduct, flags);
        dest.writeTypedList(images);
    }

}
