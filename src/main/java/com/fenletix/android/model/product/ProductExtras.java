/*
 * Holds extra product data: regular and sale prices with their currencies, a shipping cost in
 * cents, review statistics, store policies, one highlighted review and a reviews summary. It only
 * stores values; the nested review and policy objects travel inside the same parcel through their
 * own Parcelable code. writeToParcel sets the parcel layout and starts with shippingCents rather
 * than following field declaration order, and readFromParcel mirrors it.
 */
package com.fenletix.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.model.order.StorePolicy;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class ProductExtras extends BaseParcelable {
    private String currency;
    private long priceCents;
    private long salePriceCents;
    private String salePriceCurrency;
    /**
     * Defaults to -1 rather than 0 until it is set or read, and the value is parceled as is.
     */
    private long shippingCents = -1;
    private float reviewsAverage;
    private int reviewsCount;
    private StorePolicy policies;
    private ProductReview highlightedReview;
    private ProductReviews reviews;

    public ProductExtras() {
    }

    public String getCurrency() {
        return currency;
    }

    public ProductReview getHighlightedReview() {
        return highlightedReview;
    }

    public StorePolicy getPolicies() {
        return policies;
    }

    public long getPriceCents() {
        return priceCents;
    }

    public ProductReviews getReviews() {
        return reviews;
    }

    public float getReviewsAverage() {
        return reviewsAverage;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public long getSalePriceCents() {
        return salePriceCents;
    }

    public String getSalePriceCurrency() {
        return salePriceCurrency;
    }

    public long getShippingCents() {
        return shippingCents;
    }

    public static final Parcelable.Creator<ProductExtras> CREATOR = new Parcelable.Creator<ProductExtras>() {
        @Override
        public ProductExtras createFromParcel(Parcel in) {
            ProductExtras result = new ProductExtras();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public ProductExtras[] newArray(int size) {
            return new ProductExtras[size];
        }
    };

    /**
     * Reads in the exact order that writeToParcel writes: three longs, two strings, a float, an
     * int, then the three nested objects. Reordering either side misreads every later field.
     */
    public void readFromParcel(Parcel in) {
        try {
            shippingCents = in.readLong();
            priceCents = in.readLong();
            salePriceCents = in.readLong();
            currency = in.readString();
            salePriceCurrency = in.readString();
            reviewsAverage = in.readFloat();
            reviewsCount = in.readInt();
            // Each nested object is read with its own class's loader so that its CREATOR can be
            // found. A null written by writeParcelable reads back as null.
            policies = in.readParcelable(StorePolicy.class.getClassLoader());
            highlightedReview = in.readParcelable(ProductReview.class.getClassLoader());
            reviews = in.readParcelable(ProductReviews.class.getClassLoader());
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable throwable) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(ex);
            throw (ex);
        }

    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHighlightedReview(ProductReview highlightedReview) {
        this.highlightedReview = highlightedReview;
    }

    public void setPolicies(StorePolicy policies) {
        this.policies = policies;
    }

    public void setPriceCents(long priceCents) {
        this.priceCents = priceCents;
    }

    public void setReviews(ProductReviews reviews) {
        this.reviews = reviews;
    }

    public void setReviewsAverage(float reviewsAverage) {
        this.reviewsAverage = reviewsAverage;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public void setSalePriceCents(long salePriceCents) {
        this.salePriceCents = salePriceCents;
    }

    public void setSalePriceCurrency(String salePriceCurrency) {
        this.salePriceCurrency = salePriceCurrency;
    }

    public void setShippingCents(long shippingCents) {
        this.shippingCents = shippingCents;
    }

    /**
     * Defines the parcel layout. The nested objects may be null, which writeParcelable records so
     * that the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(shippingCents);
        dest.writeLong(priceCents);
        dest.writeLong(salePriceCents);
        dest.writeString(currency);
        dest.writeString(salePriceCurrency);
        dest.writeFloat(reviewsAverage);
        dest.writeInt(reviewsCount);
        dest.writeParcelable(policies, flags);
        dest.writeParcelable(highlightedReview, flags);
        dest.writeParcelable(reviews, flags);
    }
}
