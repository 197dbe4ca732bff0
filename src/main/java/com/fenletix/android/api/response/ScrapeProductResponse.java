/*
 * Carries a scraped product and a product detail on top of the base response data, and moves both
 * across an Android Parcel. The CREATOR builds an empty instance and fills it through
 * readFromParcel. That method must read in the same order writeToParcel writes: superclass data,
 * then scrapedProduct, then product. Either product field may be null, and isValid reports whether
 * at least one of them is present.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class ScrapeProductResponse extends BaseResponse {
    private ScrapedProduct scrapedProduct;
    private ProductDetail  product;

    public static final transient Parcelable.Creator<ScrapeProductResponse> CREATOR = new Parcelable.Creator<ScrapeProductResponse>() {
        @Override
        public ScrapeProductResponse createFromParcel(Parcel source) {
            final ScrapeProductResponse response = new ScrapeProductResponse();
            response.readFromParcel(source);
            return response;
        }

        @Override
        public ScrapeProductResponse[] newArray(int size) {
            return new ScrapeProductResponse[size];
        }
    };

    public ProductDetail getProduct() {
        return product;
    }

    public ScrapedProduct getScrapedProduct() {
        return scrapedProduct;
    }

    /**
     * True when either object is set; for example, a response with only scrapedProduct filled and
     * product null still counts as valid.
     */
    public boolean isValid() {
        return product != null || scrapedProduct != null;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // A read failure is logged rather than thrown, so createFromParcel still returns the
        // instance with whatever fields were read before the error.
        try {
            scrapedProduct = source.readParcelable(ScrapedProduct.class.getClassLoader());
            product = source.readParcelable(ProductDetail.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    public void setScrapedProduct(ScrapedProduct scrapedProduct) {
        this.scrapedProduct = scrapedProduct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(scrapedProduct, flags);
        dest.writeParcelable(product, flags);
    }
}
