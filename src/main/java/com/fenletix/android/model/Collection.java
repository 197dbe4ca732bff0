package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.image.ImageSize;

import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Collection extends Base implements IFollowable {

    /**
     * Matched exactly against objectSubType by isGiftsCollection; the other two names are matched
     * against name ignoring case.
     */
    private static final String GIFTS_COLLECTION_NAME = "GiftsCollection";
    public static final String QUICK_SAVES_COLLECTION_NAME = "Quick Saves";
    private static final String THINGS_I_LIKE_COLLECTION_NAME = "Things I like";

    public static final transient Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        public Collection createFromParcel(Parcel in) {
            final Collection collection = new Collection();
            collection.readFromParcel(in);
            return collection;
        }

        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    private CollectionCategory category;
    private Date createdAt;
    private String description;
    private boolean followed;
    private int followersCount;
    private String name;
    private String objectSubType;
    private int productsCount;
    private Date updatedAt;
    private User user;
    private List<Product> products = new ArrayList<Product>();

    /**
     * Display name cached lazily by getFollowableName; setUser does not clear it.
     */
    private transient String username;
    /**
     * Guards the copy-and-swap in addProduct and removeProduct; getProducts and setProducts do not
     * take it.
     */
    private final transient Object collectionLock = new Object();
    /**
     * Marked transient, yet writeToParcel and readFromParcel still carry it.
     */
    private transient boolean partiallyLoaded;

    public Collection() {
    }

    public Collection(final String name, final String description) {
        this.name = name;
        this.description = description;
    }

    public Collection(final String id, final String name, final String description) {
        setId(id);
        this.name = name;
        this.description = description;
    }

    /**
     * Builds a stub known only by id and count, tagged with the gifts sub type and flagged as
     * partially loaded.
     */
    public Collection(String id, int productsCount) {
        setId(id);
        setProductsCount(productsCount);
        setObjectSubType(GIFTS_COLLECTION_NAME);
        partiallyLoaded = true;
    }

    /**
     * Null products and products already in the list are ignored. The new one goes first: [b, c]
     * plus a gives [a, b, c], and productsCount rises by one. Lists handed out earlier by
     * getProducts keep their old contents.
     */
    public void addProduct(final Product product) {
        synchronized (collectionLock) {
            if (product != null && !products.contains(product)) {
                final List<Product> newProducts = new ArrayList<Product>();
                newProducts.add(0, product);
                newProducts.addAll(products);
                products = newProducts;

                productsCount++;
            }
        }
    }

    /**
     * Copies only name, description, category and updatedAt; id, user, counts and products stay as
     * they are.
     */
    public void copy(final Collection from) {
        name = from.getName();
        description = from.getDescription();
        category = from.getCategory();
        updatedAt = from.getUpdatedAt();
    }

    @Override
    public boolean equals(Object o) {
        return idEquals(o);
    }

    public ImageSize getAvatarImageType() {
        if (user != null) {
            return user.getAvatarImageType();
        } else {
            return null;
        }
    }

    @Override
    public int getDefaultAvatarResource() {
        if (user != null) {
            return user.getDefaultAvatarResource();
        } else {
            return 0;
        }
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public CollectionCategory getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getFollowableName() {
        // Computed once and then returned as is: a user with username "abc" yields "@abc", and no
        // user yields "".
        if (username == null) {
            if (user != null) {
                username = "@" + user.getUsername();
            } else {
                username = "";
            }
        }
        return username;
    }

    @Override
    public String getFollowableType() {
        return "collection";
    }

    public int getFollowersCount() {
        return followersCount;
    }

    @Override
    public Images getImages() {
        if (this.user != null) {
            return user.getImages();
        } else {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getObjectSubType() {
        return objectSubType;
    }

    /**
     * Returns the live reference; addProduct and removeProduct swap in a new list, so a list taken
     * earlier does not see their changes.
     */
    @Override
    public List<Product> getProducts() {
        return products;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public String getTitle() {
        return getName();
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        return idHashCode();
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    public boolean isPartiallyLoaded() {
        return partiallyLoaded;
    }

    public boolean isGiftsCollection() {
        return StringUtils.equals(objectSubType, GIFTS_COLLECTION_NAME);
    }

    public boolean isQuickSavesCollection() {
        return StringUtils.equalsIgnoreCase(name, QUICK_SAVES_COLLECTION_NAME);
    }

    public boolean isThingsILikeCollection() {
        return StringUtils.equalsIgnoreCase(name, THINGS_I_LIKE_COLLECTION_NAME);
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    /**
     * The order must match writeToParcel. A ParcelReadException from a nested reader is rethrown
     * unchanged, so it is not wrapped or logged twice; any other failure is wrapped, reported and
     * rethrown.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        try {
            name = in.readString();
            description = in.readString();
            followersCount = in.readInt();
            productsCount = in.readInt();
            createdAt = readDate(in);
            updatedAt = readDate(in);
            followed = readBoolean(in);
            partiallyLoaded = readBoolean(in);
            objectSubType = in.readString();

            category = in.readParcelable(CollectionCategory.class.getClassLoader());
            user = in.readParcelable(User.class.getClassLoader());
            // Fills the products list created by the field initializer.
            in.readTypedList(products, Product.CREATOR);
        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read " + getClass().getSimpleName(),
                    e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    /**
     * Works on a copy and swaps it in only if the product was found, so productsCount drops by one
     * only on a real removal. A null product returns false without locking.
     */
    public boolean removeProduct(final Product product) {
        if (product != null) {
            synchronized (collectionLock) {
                final List<Product> newProducts = new ArrayList<Product>(products);
                final boolean removed = newProducts.remove(product);

                if (removed) {
                    productsCount--;
                    products = newProducts;
                    return true;
                }
            }
        }

        return false;
    }

    public void setCategory(CollectionCategory category) {
        this.category = category;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setFollowed(boolean follows) {
        this.followed = follows;
    }

    public void setFollowersCount(int followers) {
        followersCount = followers;
    }

    public void setName(String title) {
        this.name = title;
    }

    public void setObjectSubType(String objectSubType) {
        this.objectSubType = objectSubType;
    }

    public void setPartiallyLoaded(boolean partiallyLoaded) {
        this.partiallyLoaded = partiallyLoaded;
    }

    /**
     * Replaces the list without touching productsCount or taking collectionLock.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setProductsCount(int productCount) {
        this.productsCount = productCount;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The field order here is the parcel format that readFromParcel reads back; change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(followersCount);
        dest.writeInt(productsCount);
        writeDate(dest, createdAt);
        writeDate(dest, updatedAt);
        writeBoolean(dest, followed);
        writeBoolean(dest, partiallyLoaded);
        dest.writeString(objectSubType);

        dest.writeParcelable(category, flags);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(products);
    }
}
