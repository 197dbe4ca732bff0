/*
 * Holds a product's full detail on top of the fields kept by ProductBase: name, descriptions,
 * URLs, save and view counts, timestamps, user, store and image set. It moves between Android
 * components as a Parcelable, with the base class writing and reading its part before this class's
 * fields. The image accessors pick a URL from the image set using a size name taken from
 * AppInjector. copy() duplicates the plain fields but shares user, store and images, and
 * createProduct() builds a Product from this detail once and caches it.
 */
package com.fenletix.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.image.AppInjector;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.Date;

public class ProductDetail extends ProductBase {

    private String name;

    private String productUrl;

    private String shortDescription;

    private int savesCount;

    private int viewsCount;

    private Date createdAt;

    private Date updatedAt;

    private User user;

    private Store store;

    private Images images;

    private String url;

    /**
     * Cache filled by createProduct(). It is not written to the parcel and not carried over by
     * copy(), so a copy or a re-read instance builds its own Product.
     */
    private transient Product product;

    public ProductDetail() {
    }

    /**
     * Only the id is set, through the base-class setter; every other field keeps its default.
     */
    public ProductDetail(String id) {
        setId(id);
    }

    public ProductDetail copy() {
        ProductDetail copy = new ProductDetail();

        // Base-class fields are copied first. The last three assignments pass references, so a
        // change to the shared user, store or images object shows in both instances.
        super.copy(copy);

        copy.setName(getName());
        copy.setSavesCount(getSavesCount());
        copy.setViewsCount(getViewsCount());
        copy.setCreatedAt(getCreatedAt());
        copy.setUpdatedAt(getUpdatedAt());
        copy.setProductUrl(getProductUrl());
        copy.setShortDescription(getShortDescription());
        copy.setUrl(getUrl());

        copy.setImages(this.images); // don't clone images
        copy.setUser(this.user); // don't clone the user
        copy.setStore(this.store); // don't clone the store

        return copy;
    }

    @Override
    public Product createProduct() {
        // Built on the first call; later calls return that same Product even if this detail has
        // changed since.
        if (product == null) {
            product = new Product(this);
        }
        return product;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public final String getFullImg() {
        // The size name comes from the app-wide image size settings and is looked up in the image
        // set, or null is returned when no image set exists. The medium and preview getters follow
        // the same pattern with their own size names.
        String imgSize = AppInjector.getImageSizes().getFullSize();
        final Images currentImages = this.images;
        if (currentImages != null) {
            return currentImages.getImageUrlByName(imgSize);
        }
        return null;
    }

    public Images getImages() {
        return images;
    }

    @Override
    public final String getMediumImg() {
        String imgSize = AppInjector.getImageSizes().getMediumSize();
        final Images currentImages = getImages();
        return currentImages == null ? null : currentImages.getImageUrlByName(imgSize);
    }

    public String getName() {
        return name;
    }

    @Override
    public final String getPreviewImg() {
        String imgSize = AppInjector.getImageSizes().getPreviewSize();
        final Images currentImages = this.images;
        return currentImages == null ? null : currentImages.getImageUrlByName(imgSize);
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getSavesCount() {
        return savesCount;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public Store getStore() {
        return store;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public User getUser() {
        return user;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public boolean isAvailable() {
        Store store = getStore();
        // True only when the product is neither hidden nor unavailable and its store is present
        // and approved; for example, a visible product with a null store counts as not available.
        return (isHidden() == false && isUnavailable() == false && store != null && store.isApproved() == true);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The base part is read first because writeToParcel writes it first; each read below must
        // keep the order of the matching write.
        super.readFromParcel(in);
        try {
            name = in.readString();
            shortDescription = in.readString();
            productUrl = in.readString();
            url = in.readString();
            savesCount = in.readInt();
            viewsCount = in.readInt();
            createdAt = readDate(in);
            updatedAt = readDate(in);
            user = in.readParcelable(User.class.getClassLoader());
            store = in.readParcelable(Store.class.getClassLoader());
            images = in.readParcelable(Images.class.getClassLoader());
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable e) {
            ParcelReadException parcelReadException
                    = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setSavesCount(int savesCount) {
        this.savesCount = savesCount;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(name);
        parcel.writeString(shortDescription);
        parcel.writeString(productUrl);
        parcel.writeString(url);
        parcel.writeInt(savesCount);
        parcel.writeInt(viewsCount);
        // Dates use the base-class writeDate helper, paired with readDate in readFromParcel.
        writeDate(parcel, createdAt);
        writeDate(parcel, updatedAt);
        // Nested objects are written by their own Parcelable code and read back in the same order:
        // user, store, images.
        parcel.writeParcelable(user, 0);
        parcel.writeParcelable(store, 0);
        parcel.writeParcelable(images, 0);
    }

    public static final Parcelable.Creator<ProductDetail> CREATOR = new Parcelable.Creator<ProductDetail>() {

        public ProductDetail createFromParcel(Parcel in) {
            ProductDetail result = new ProductDetail();
            result.readFromParcel(in);
            return result;
        }

        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }

    };
}
