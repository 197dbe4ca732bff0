/*
 * Feed grid entry that pairs a message with an optional product, collection and source object. The
 * source tells whether the entry comes from a store or a user. It extends Base and parcels its own
 * fields after Base's, so readFromParcel and writeToParcel must keep the order message, product,
 * source, collection.
 */
package com.fenletix.android.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.Base;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;

public class FeedGridItem extends Base {
    public static final transient Parcelable.Creator<FeedGridItem> CREATOR = new Parcelable.Creator<FeedGridItem>() {
        public FeedGridItem createFromParcel(Parcel source) {
            FeedGridItem feedGridItem = new FeedGridItem();
            feedGridItem.readFromParcel(source);
            return feedGridItem;
        }

        public FeedGridItem[] newArray(int i) {
            return new FeedGridItem[i];
        }
    };

    private Base source;
    private String message;
    private Product product;
    private Collection collection;

    public Collection getCollection() {
        return collection;
    }

    public String getMessage() {
        return message;
    }

    public Product getProduct() {
        return product;
    }

    public Base getSource() {
        return source;
    }

    /**
     * Both checks return false when there is no source, so an item can be neither store nor user.
     */
    public boolean isStore() {
        return source != null && source.isStore();
    }

    public boolean isUser() {
        return source != null && source.isUser();
    }

    @Override public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            message = source.readString();
            product = source.readParcelable(Product.class.getClassLoader());
            // The parameter named source hides the field, hence the explicit this.
            this.source = source.readParcelable(Base.class.getClassLoader());
            collection = source.readParcelable(Collection.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSource(Base source) {
        this.source = source;
    }

    /**
     * Each nested parcelable gets the caller's flags; the read side uses each class's own loader.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(collection, flags);
    }
}
