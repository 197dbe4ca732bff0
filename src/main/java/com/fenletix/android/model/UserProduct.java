/*
 * Wraps a product together with a selection flag and an optional collection id, and moves all
 * three across Android parcels. writeToParcel and readFromParcel must keep the same field order:
 * product, then selected as an int, then the collection id. CREATOR builds an empty instance
 * before reading into it. Equality and hashing follow the wrapped product's id, so two wrappers of
 * the same product match even when their selection or collection differ.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class UserProduct implements Parcelable {
    public static final Parcelable.Creator<UserProduct> CREATOR = new Parcelable.Creator<UserProduct>() {
        public UserProduct createFromParcel(Parcel source) {
            UserProduct userProduct = new UserProduct();
            userProduct.readFromParcel(source);
            return userProduct;
        }

        public UserProduct[] newArray(int i) {
            return new UserProduct[i];
        }
    };

    private Product product;
    private boolean selected;
    private String collectionId;

    public UserProduct() {
    }

    public UserProduct(Product product) {
        this.product = product;
    }

    /**
     * Matches another UserProduct whose product has the same non-null id. If either product is
     * null, this id is null, or the ids differ, it falls back to identity comparison.
     */
    public boolean equals(Object o) {
        if (o != null && o instanceof UserProduct) {
            Product p = ((UserProduct) o).getProduct();
            if (p != null && product != null && product.getId() != null && product.getId().equals(p.getId())) {
                return true;
            }
        }
        return super.equals(o);
    }

    public String getCollectionId() {
        return collectionId;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Kept consistent with equals: it uses the product id's hash when there is one and the
     * identity hash otherwise.
     */
    public int hashCode() {
        if (product != null && product.getId() != null) {
            return product.getId().hashCode();
        }
        return super.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    protected Boolean readBoolean(Parcel parcel) {
        // 1 reads as true and any other int as false, matching the 1/0 that writeBoolean writes.
        return parcel.readInt() == 1;
    }

    /**
     * A ParcelReadException from a nested read passes straight up. Any other failure is wrapped in
     * one, reported to CrashReporter and thrown, so callers see a single exception type.
     */
    public void readFromParcel(Parcel parcel) {
        try {
            product = parcel.readParcelable(Product.class.getClassLoader());
            selected = readBoolean(parcel);
            collectionId = parcel.readString();
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            ParcelReadException exception = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setCollectionId(String id) {
        collectionId = id;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    protected void writeBoolean(Parcel parcel, boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(product, 0);
        writeBoolean(parcel, selected);
        parcel.writeString(collectionId);
    }

    public UserProduct(Product product, Collection collection) {
        this(product);
        collectionId = collection.getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
