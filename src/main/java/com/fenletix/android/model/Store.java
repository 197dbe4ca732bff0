/*
 * Holds a store's profile, flags, counts, images, manager and product list, and parcels all of
 * them after the fields of Base. Equality and hashing both go through the id helpers of Base, so
 * they agree. fromUser builds a claimed store from a store account. readFromParcel reads the base
 * fields first, then this class's fields, in the order writeToParcel writes them. A nested read
 * error is passed on unchanged; any other error is wrapped, logged and rethrown.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.R;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * A store as the server sends it, followable like a user. Equality and hash follow the id.
 */
public class Store extends Base implements IFollowable {

    public static final transient Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            final Store store = new Store();
            store.readFromParcel(in);
            return store;
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    private String name;
    private String title;
    private String displayName;
    private String domain;
    private String displayAddress;
    /**
     * Read and written as a nested Parcelable and may be null; fromUser copies the user's images
     * here.
     */
    private Images images;
    private boolean approved;
    private boolean claimed;
    private boolean followed;
    private boolean fulfilledByFenletix;
    private boolean hasFeed;
    private int followersCount;
    private int productsCount;
    /**
     * The managing account, nested in the parcel as a User. It may be null.
     */
    private User manager;
    /**
     * Starts empty because readFromParcel fills the list in place.
     */
    private List<Product> products = new ArrayList<Product>();

    @Override
    public boolean equals(Object o) {
        // Two Store objects with the same id are equal even if their other fields differ, which
        // lets a fresh copy replace a stale one in collections.
        return idEquals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so hash-based sets and maps stay consistent with equality.
        return idHashCode();
    }

    /**
     * The store that a store account manages: claimed, with the account as its manager.
     */
    public static Store fromUser(User user) {
        Store store = new Store();
        // The id is the user's storeId, not the user's own id. The username becomes the name that
        // getFollowableName returns, and the full name becomes displayName.
        store.setId(user.getStoreId());
        store.name = user.getUsername();
        store.displayName = user.getFullName();
        store.images = user.getImages();
        // Title, domain and address stay null, the counts stay 0 and products stays empty, because
        // the user carries none of them.
        store.claimed = true;
        store.manager = user;
        return store;
    }

    @Override
    public ImageSize getAvatarImageType() {
        return ImageSize.STORE_THUMB;
    }

    @Override
    public int getDefaultAvatarResource() {
        return R.drawable.feed_icon_store;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String getFollowableName() {
        // The follow API gets the plain name, not displayName.
        return name;
    }

    @Override
    public String getFollowableType() {
        return FOLLOWABLE_TYPE_STORE;
    }

    @Override
    public int getFollowersCount() {
        return followersCount;
    }

    @Override
    public Images getImages() {
        return images;
    }

    public User getManager() {
        return manager;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<Product> getProducts() {
        // Returns the live list, so a caller's changes show in this store and in its next parcel.
        return products;
    }

    public int getProductsCount() {
        return productsCount;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean hasFeed() {
        return hasFeed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isClaimed() {
        return claimed;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    public boolean isFulfilledByFenletix() {
        return fulfilledByFenletix;
    }

    @Override
    public boolean isStore() {
        // Always true, so callers of the followable interface can tell a store from a user.
        return true;
    }

    /**
     * Reads the base fields, then this class's fields in exactly the order writeToParcel writes
     * them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // The base fields come first in the stream because writeToParcel writes them first; this
        // call sits outside the try, so its errors are not wrapped here.
        super.readFromParcel(in);

        try {
            name = in.readString();
            title = in.readString();
            displayName = in.readString();
            domain = in.readString();
            displayAddress = in.readString();
            approved = readBoolean(in);
            claimed = readBoolean(in);
            followed = readBoolean(in);
            fulfilledByFenletix = readBoolean(in);
            hasFeed = readBoolean(in);
            followersCount = in.readInt();
            productsCount = in.readInt();
            // readParcelable returns null for a null that writeParcelable wrote, so images and
            // manager can come back null.
            images = in.readParcelable(Images.class.getClassLoader());
            manager = in.readParcelable(User.class.getClassLoader());
            // readTypedList refills the existing list with the parcelled products, so the list
            // must not be null.
            in.readTypedList(products, Product.CREATOR);
        } catch (ParcelReadException ex) {
            // A ParcelReadException from a nested read is passed on as is, so it is not wrapped or
            // logged a second time here.
            throw ex;
        } catch (Throwable e) {
            // The message names Store even for a subclass because it uses the class literal, not
            // the runtime class.
            final ParcelReadException exception = new ParcelReadException("Cannot read " + Store.class.getSimpleName(), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        // Changes only this local copy; the new value goes into the next parcel but is not sent
        // anywhere by this method.
        this.followed = followed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the fields below in the exact order readFromParcel reads them.
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(domain);
        dest.writeString(displayAddress);
        writeBoolean(dest, approved);
        writeBoolean(dest, claimed);
        writeBoolean(dest, followed);
        writeBoolean(dest, fulfilledByFenletix);
        writeBoolean(dest, hasFeed);
        dest.writeInt(followersCount);
        dest.writeInt(productsCount);
        // Either Parcelable may be null; writeParcelable records that, and readParcelable gives
        // null back.
        dest.writeParcelable(images, flags);
        dest.writeParcelable(manager, flags);
        dest.writeTypedList(products);
    }
}
