/*
 * Product list reply that also carries a Collection. The constructors taking a ProductsResponse or
 * a BasePagedResponse copy through super and leave collection null until setCollection is called.
 * When parcelling, the collection is appended after all of ProductsResponse's data and is read
 * back in the same order.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Collection;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class CollectionWithProductsResponse extends ProductsResponse {

    private Collection collection;

    public CollectionWithProductsResponse() {
    }

    /**
     * The collection stays null here.
     */
    public CollectionWithProductsResponse(ProductsResponse response) {
        super(response);
    }

    /**
     * Only what the super constructor copies comes across. The collection stays null.
     */
    public CollectionWithProductsResponse(BasePagedResponse response) {
        super(response);
    }

    public Collection getCollection() {
        return collection;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The super read must come first, because the collection follows the product data in the
        // Parcel.
        super.readFromParcel(source);

        try {
            collection = source.readParcelable(Collection.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Flags of 0 are used instead of the caller's flags, so the flags are not passed on to the
        // Collection.
        dest.writeParcelable(collection, 0);
    }

    /**
     * Builds an empty response and fills it through readFromParcel.
     */
    public static final transient Parcelable.Creator<CollectionWithProductsResponse> CREATOR = new Creator<CollectionWithProductsResponse>() {
        @Override
        public CollectionWithProductsResponse createFromParcel(Parcel source) {
            CollectionWithProductsResponse r = new CollectionWithProductsResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public CollectionWithProductsResponse[] newArray(int size) {
            return new CollectionWithProductsResponse[size];
        }
    };
}
