/*
 * Holds one page of ProductReview objects on top of BasePagedResponse's paging data and moves them
 * through a Parcel. writeToParcel writes the parent's fields and then the list, and readFromParcel
 * reads them back in that order. All constructors except the copy constructor leave the list
 * empty.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewsResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<ProductReviewsResponse> CREATOR = new Parcelable.Creator<ProductReviewsResponse>() {
        @Override
        public ProductReviewsResponse createFromParcel(Parcel in) {
            ProductReviewsResponse response = new ProductReviewsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public ProductReviewsResponse[] newArray(int size) {
            return new ProductReviewsResponse[size];
        }
    };

    /**
     * Starts empty so that the instance CREATOR builds has a list for readTypedList to fill.
     */
    private List<ProductReview> reviews = new ArrayList<>();

    public ProductReviewsResponse() {
        super();
    }

    public ProductReviewsResponse(BasePagedResponse response) {
        super(response);
    }

    /**
     * The field initializer first creates an empty list, then this constructor replaces it with
     * the source's list, so the two responses share one list.
     */
    public ProductReviewsResponse(ProductReviewsResponse response) {
        super(response);
        this.reviews = response.getReviews();
    }

    public List<ProductReview> getReviews() {
        return reviews;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // A failure is wrapped, reported and not thrown, so the list keeps whatever reviews
            // were read before it.
            in.readTypedList(reviews, ProductReview.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setReviews(List<ProductReview> reviews) {
        this.reviews = reviews;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(reviews);
    }
}
