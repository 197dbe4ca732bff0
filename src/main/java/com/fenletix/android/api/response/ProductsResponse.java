/*
 * Holds one page of Product objects on top of BasePagedResponse's paging data and moves them
 * through a Parcel. ProductSearchResponse and HashTagWithProductsResponse build on this class.
 * writeToParcel writes the parent's fields and then the list, and readFromParcel reads them back
 * in that order.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class ProductsResponse extends BasePagedResponse {

    public static final transient Parcelable.Creator<ProductsResponse> CREATOR = new Parcelable.Creator<ProductsResponse>() {
        @Override
        public ProductsResponse createFromParcel(Parcel in) {
            ProductsResponse response = new ProductsResponse();
            response.readFromParcel(in);
            return response;
        }

        @Override
        public ProductsResponse[] newArray(int size) {
            return new ProductsResponse[size];
        }
    };

    private List<Product> products;

    public ProductsResponse() {
        super();
        products = new ArrayList<>();
    }

    public ProductsResponse(BasePagedResponse response) {
        super(response);
        products = new ArrayList<>();
    }

    /**
     * Shares the source's list by reference, so changes made through either response show in both.
     */
    public ProductsResponse(ProductsResponse response) {
        super(response);
        products = response.getProducts();
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // readTypedList fills the list created in the constructor. A failure is reported and
            // not thrown, so a subclass's readFromParcel continues after this call returns.
            in.readTypedList(products, Product.CREATOR);
        } catch (Throwable t) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(products);
    }
}
