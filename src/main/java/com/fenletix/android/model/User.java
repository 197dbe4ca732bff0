/*
 * Models a user account: profile text, activity counters, social-link flags, image set, categories
 * and products, plus identity by id through equals and hashCode. Counters can be set from outside
 * or moved one step at a time with the increment and decrement methods. There are two
 * serialization paths. The Kryo pair write and read stores a version number and appends newer
 * fields at the end. The Parcel pair writeToParcel and readFromParcel, with CREATOR, uses a fixed
 * layout with no version. In both paths Base's data comes first, and the reader must consume
 * fields in exactly the writer's order.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.R;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.image.ImageSize;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class User extends Base implements IFollowable {

    /**
     * Kryo format version that write stores after Base's data. read checks the stored value to
     * decide whether the birth-year int (version 1 and up) and the Google flag (version 2 and up)
     * follow the price categories.
     */
    private static int CLASS_VERSION = 2;


    private String username;

    private String fullName;

    private String gender;

    private String location;

    private String bio;

    private String url;

    private String email;

    private long sessionCount;

    /**
     * None of these counters is clamped, so calling a decrement method on a count of 0 yields -1,
     * and each step changes the value by exactly one.
     */
    private int savesCount;
    private int collectionsCount;
    private int collectionsIFollowCount;
    private int storiesCount;
    private int storesIFollowCount;
    private int followersCount;
    private int followingCount;
    private int unreadStoriesCount;
    private int unreadMyfeedCount;
    private int alertsCount;

    /**
     * Stored with Kryo's writeObjectOrNull and readObjectOrNull, so it may be null in both
     * directions.
     */
    private Images images;

    private boolean followed;
    private boolean timelineOptin;
    private boolean fbConnected;
    private boolean twitterConnected;
    private boolean googleConnected;
    private String ageRange;
    private Date createdAt;
    private String state;
    private String emailConfirmed;
    private String emailOptin;
    private String emailHardBounce;
    /**
     * A null value is encoded as -1 in both the Kryo and the Parcel formats, so a birth year of -1
     * itself cannot be stored.
     */
    private Integer birthYear;

    /**
     * Created non-null because readFromParcel fills products and the two category lists in place
     * rather than assigning new lists. The products list is not part of the Kryo format at all.
     */
    private List<Product> products = new ArrayList<>();
    private List<String> productCategories = new ArrayList<>();
    private List<String> priceCategories = new ArrayList<>();
    private String storeId;

    public User() {
    }

    public void decrementSaveCount() {
        savesCount--;
    }

    public void decrementCollectionCount() {
        collectionsCount--;
    }

    public void decrementCollectionsIFollowCount() {
        collectionsIFollowCount--;
    }

    public void decrementFollowingCount() {
        followingCount--;
    }

    public void decrementStoresIFollowCount() {
        storesIFollowCount--;
    }

    @Override
    public boolean equals(final Object o) {
        // When both ids pass the StringUtils.isNotEmpty check, equality is by id alone and every other field is
        // ignored. Otherwise Base's equals decides.
        if (o != null && o instanceof User) {
            final User user = (User) o;
            if (StringUtils.isNotEmpty(getId()) && StringUtils.isNotEmpty(user.getId())) {
                return getId().equals(user.getId());
            }
        }

        return super.equals(o);
    }

    /**
     * Subtracts the stored year from the current calendar year and ignores month and day. For
     * example, a birthYear 30 below the current year gives 30 whether or not the birthday has
     * passed yet. Returns null when no birth year is set.
     */
    public Integer getAge() {
        if (birthYear != null) {
            return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
        }

        return null;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public int getAlertsCount() {
        return alertsCount;
    }

    @Override
    public ImageSize getAvatarImageType() {
        return ImageSize.USER_THUMB;
    }

    public String getBio() {
        return bio;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public int getCollectionsCount() {
        return collectionsCount;
    }

    public int getCollectionsIFollowCount() {
        return collectionsIFollowCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Falls back to username whenever StringUtils.isBlank accepts fullName.
     */
    public final String getDisplayName() {
        if (StringUtils.isBlank(fullName)) {
            return username;
        }

        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailConfirmed() {
        return emailConfirmed;
    }

    public String getEmailHardBounce() {
        return emailHardBounce;
    }

    public String getEmailOptin() {
        return emailOptin;
    }

    @Override
    public String getFollowableName() {
        return username;
    }

    @Override
    public String getFollowableType() {

        return "user";
    }

    @Override
    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public Images getImages() {
        return images;
    }

    public String getLocation() {
        return location;
    }

    public List<String> getPriceCategories() {
        return priceCategories;
    }

    public List<String> getProductCategories() {
        return productCategories;
    }

    @Override
    public List<Product> getProducts() {
        return products;
    }

    public int getSavesCount() {
        return savesCount;
    }

    public long getSessionCount() {
        return sessionCount;
    }

    public String getState() {
        return state;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getStoresIFollowCount() {
        return storesIFollowCount;
    }

    public int getStoriesCount() {
        return storiesCount;
    }

    /**
     * The title is always the raw username, not getDisplayName, so a non-blank fullName does not
     * change it.
     */
    @Override
    public String getTitle() {
        return username;
    }

    public int getUnreadMyfeedCount() {
        return unreadMyfeedCount;
    }

    public int getUnreadStoriesCount() {
        return unreadStoriesCount;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public boolean hasUnreadFeedProducts() {
        return getUnreadMyfeedCount() > 0;
    }

    public boolean hasUnreadStories() {
        return getUnreadStoriesCount() > 0;
    }

    @Override
    public int hashCode() {
        // Uses the same StringUtils.isNotEmpty check on the id as equals, so users that are equal by id also share a
        // hash code.
        if (StringUtils.isNotEmpty(getId())) {
            return getId().hashCode();
        }

        return super.hashCode();
    }

    public void incrementCollectionCount() {
        collectionsCount++;
    }

    public void incrementCollectionsIFollowCount() {
        collectionsIFollowCount++;
    }

    public void incrementFollowingCount() {
        followingCount++;
    }

    public void incrementSaveCount() {
        savesCount++;
    }

    public void incrementStoresIFollowCount() {
        storesIFollowCount++;
    }

    public boolean isFbConnected() {
        return fbConnected;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    public boolean isGoogleConnected() {
        return googleConnected;
    }

    /**
     * A user counts as a store account exactly when storeId passes StringUtils.isNotEmpty.
     */
    public boolean isStoreAccount() {
        return StringUtils.isNotEmpty(storeId);
    }

    @Override
    public boolean isUser() {
        return true;
    }

    public boolean isTimelineOptin() {
        return timelineOptin;
    }

    public boolean isTwitterConnected() {
        return twitterConnected;
    }

    /**
     * Mirrors write step for step: Base's data, the version int, then the fields in write's order.
     * Moving any single read shifts every later value and corrupts the object without raising an
     * error.
     */
    @Override
    public void read(final com.esotericsoftware.kryo.Kryo kryo, final Input input) {
        super.read(kryo, input);

        // This is the version the stored data was written with, not CLASS_VERSION. Data written at
        // version 0 ends after priceCategories, so birthYear and googleConnected keep whatever
        // values the object already held.
        int version = input.readInt();

        username = input.readString();
        fullName = input.readString();
        gender = input.readString();
        location = input.readString();
        bio = input.readString();
        url = input.readString();
        email = input.readString();

        sessionCount = input.readLong();

        savesCount = input.readInt();
        collectionsCount = input.readInt();
        collectionsIFollowCount = input.readInt();
        storiesCount = input.readInt();
        storesIFollowCount = input.readInt();
        followersCount = input.readInt();
        followingCount = input.readInt();

        // Only four flags are read here. googleConnected comes at the very end under the version
        // check, whereas the parcel layout places it right after twitterConnected.
        followed = input.readBoolean();
        fbConnected = input.readBoolean();
        timelineOptin = input.readBoolean();
        twitterConnected = input.readBoolean();

        unreadStoriesCount = input.readInt();
        unreadMyfeedCount = input.readInt();
        alertsCount = input.readInt();
        ageRange = input.readString();
        state = input.readString();
        emailConfirmed = input.readString();
        emailOptin = input.readString();
        emailHardBounce = input.readString();

        // write encodes a null createdAt as 0, so 0 maps back to null. A Date at exactly epoch
        // millisecond 0 therefore reads back as null.
        long createdAtTime = input.readLong();
        createdAt = (createdAtTime == 0) ? null : new Date(createdAtTime);
        storeId = input.readString();

        images = kryo.readObjectOrNull(input, Images.class);
        // Read with readObject rather than readObjectOrNull, which is why write replaces a null
        // list with an empty one first. The products list is not read here and keeps whatever it
        // held before.
        productCategories = kryo.readObject(input, ArrayList.class);
        priceCategories = kryo.readObject(input, ArrayList.class);

        if (version >= 1) {
            int yearOfBirth = input.readInt();
            // Reverses write's encoding of a missing year as -1, for example -1 becomes null and
            // 1990 stays 1990.
            birthYear = (yearOfBirth == -1) ? null : yearOfBirth;
        }

        if (version >= 2) {
            googleConnected = input.readBoolean();
        }
    }

    /**
     * The field order must match writeToParcel exactly. Parcels carry no version number, so any
     * change to the layout has to be made on both sides together.
     */
    @Override
    public void readFromParcel(final Parcel parcel) {
        super.readFromParcel(parcel);

        try {
            username = parcel.readString();
            fullName = parcel.readString();
            gender = parcel.readString();
            location = parcel.readString();
            bio = parcel.readString();
            url = parcel.readString();
            email = parcel.readString();

            sessionCount = parcel.readLong();

            savesCount = parcel.readInt();
            collectionsCount = parcel.readInt();
            collectionsIFollowCount = parcel.readInt();
            storiesCount = parcel.readInt();
            storesIFollowCount = parcel.readInt();
            followersCount = parcel.readInt();
            followingCount = parcel.readInt();

            // Booleans go through Base's readBoolean helper, which pairs with the writeBoolean
            // helper used in writeToParcel.
            followed = readBoolean(parcel);
            fbConnected = readBoolean(parcel);
            timelineOptin = readBoolean(parcel);
            twitterConnected = readBoolean(parcel);
            googleConnected = readBoolean(parcel);

            unreadStoriesCount = parcel.readInt();
            unreadMyfeedCount = parcel.readInt();
            alertsCount = parcel.readInt();
            ageRange = parcel.readString();
            state = parcel.readString();
            emailConfirmed = parcel.readString();
            emailOptin = parcel.readString();
            emailHardBounce = parcel.readString();

            // The Date encoding is handled by Base's readDate helper, which pairs with writeDate
            // on the writing side.
            createdAt = readDate(parcel);
            storeId = parcel.readString();

            // Uses the same -1-means-null convention as the Kryo path. Here it sits before the
            // images instead of after the category lists.
            final int yearOfBirth = parcel.readInt();
            birthYear = (yearOfBirth == -1) ? null : yearOfBirth;

            images = parcel.readParcelable(Images.class.getClassLoader());
            // Both calls fill lists that already exist and share the same element type, so
            // swapping their order would silently exchange priceCategories and productCategories
            // instead of failing.
            parcel.readStringList(priceCategories);  // please note - this order is crucial
            parcel.readStringList(productCategories);

            // Each element is built through Product.CREATOR and added to the existing products
            // list.
            parcel.readTypedList(products, Product.CREATOR);
        } catch (ParcelReadException e) {
            // A ParcelReadException raised by a nested reader, such as one for a product, passes
            // through unchanged, so it is not wrapped or reported a second time.
            throw e;
        } catch (Throwable e) {
            // Any other failure, including runtime errors, is wrapped with this class's simple
            // name, reported to CrashReporter, and then thrown. Callers therefore see a single
            // exception type.
            ParcelReadException exception = new ParcelReadException("Cannot read " + User.class.getSimpleName(), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setAgeRange(final String ageRange) {
        this.ageRange = ageRange;
    }

    public void setAlertsCount(final int alertsCount) {
        this.alertsCount = alertsCount;
    }

    public void setBio(final String bio) {
        this.bio = bio;
    }

    public void setBirthYear(final Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setCollectionsCount(final int collectionsCount) {
        this.collectionsCount = collectionsCount;
    }

    public void setCollectionsIFollowCount(final int collectionsIFollowCount) {
        this.collectionsIFollowCount = collectionsIFollowCount;
    }

    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setEmailConfirmed(final String emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public void setEmailHardBounce(final String emailHardBounce) {
        this.emailHardBounce = emailHardBounce;
    }

    public void setEmailOptin(final String emailOptin) {
        this.emailOptin = emailOptin;
    }

    public void setFbConnected(final boolean fbConnected) {
        this.fbConnected = fbConnected;
    }

    @Override
    public void setFollowed(final boolean followed) {
        this.followed = followed;
    }

    public void setFollowersCount(final int followersCount) {
        this.followersCount = followersCount;
    }

    public void setFollowingCount(final int followingCount) {
        this.followingCount = followingCount;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public void setGoogleConnected(final boolean connected) {
        googleConnected = connected;
    }

    public void setImages(final Images images) {
        this.images = images;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setPriceCategories(final List<String> priceCategories) {
        this.priceCategories = priceCategories;
    }

    public void setProductCategories(final List<String> productCategories) {
        this.productCategories = productCategories;
    }

    public void setProducts(final List<Product> products) {
        this.products = products;
    }

    public void setSavesCount(final int savesCount) {
        this.savesCount = savesCount;
    }

    public void setSessionCount(final long sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setStoreId(final String storeId) {
        this.storeId = storeId;
    }

    public void setStoresIFollowCount(final int storesIFollowCount) {
        this.storesIFollowCount = storesIFollowCount;
    }

    public void setStoriesCount(final int storiesCount) {
        this.storiesCount = storiesCount;
    }

    public void setTimelineOptin(final boolean timelineOptin) {
        this.timelineOptin = timelineOptin;
    }

    public void setTwitterConnected(final boolean twitterConnected) {
        this.twitterConnected = twitterConnected;
    }

    public void setUnreadMyfeedCount(final int unreadMyfeedCount) {
        this.unreadMyfeedCount = unreadMyfeedCount;
    }

    public void setUnreadStoriesCount(final int unreadStoriesCount) {
        this.unreadStoriesCount = unreadStoriesCount;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * New fields must be appended after the last write, with CLASS_VERSION raised and a matching
     * version check added in read, so that data written at older versions still reads correctly.
     */
    @Override
    public void write(final com.esotericsoftware.kryo.Kryo kryo, final Output output) {
        super.write(kryo, output);

        output.writeInt(CLASS_VERSION);

        output.writeString(username);
        output.writeString(fullName);
        output.writeString(gender);
        output.writeString(location);
        output.writeString(bio);
        output.writeString(url);
        output.writeString(email);

        output.writeLong(sessionCount);

        output.writeInt(savesCount);
        output.writeInt(collectionsCount);
        output.writeInt(collectionsIFollowCount);
        output.writeInt(storiesCount);
        output.writeInt(storesIFollowCount);
        output.writeInt(followersCount);
        output.writeInt(followingCount);
        output.writeBoolean(followed);
        output.writeBoolean(fbConnected);
        output.writeBoolean(timelineOptin);
        output.writeBoolean(twitterConnected);
        output.writeInt(unreadStoriesCount);
        output.writeInt(unreadMyfeedCount);
        output.writeInt(alertsCount);
        output.writeString(ageRange);
        output.writeString(state);
        output.writeString(emailConfirmed);
        output.writeString(emailOptin);
        output.writeString(emailHardBounce);
        // A null createdAt is written as 0, which read turns back into null.
        output.writeLong((createdAt == null) ? 0L : createdAt.getTime());
        output.writeString(storeId);
        kryo.writeObjectOrNull(output, images, Images.class);

        // The empty list is stored back into the field, not only written. After write,
        // getProductCategories and getPriceCategories return an empty list where they previously
        // returned null.
        if (productCategories == null) {
            productCategories = new ArrayList<>();
        }
        kryo.writeObject(output, productCategories);

        if (priceCategories == null) {
            priceCategories = new ArrayList<>();
        }
        kryo.writeObject(output, priceCategories);

        // added in class version 1
        output.writeInt((birthYear == null) ? -1 : birthYear);

        // Written unconditionally because CLASS_VERSION is 2. read accepts it only when the stored
        // version is at least 2.
        output.writeBoolean(googleConnected);
    }

    /**
     * The layout differs from the Kryo one: googleConnected follows twitterConnected, birthYear
     * comes before images, priceCategories precedes productCategories, and the products list is
     * included.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(gender);
        dest.writeString(location);
        dest.writeString(bio);
        dest.writeString(url);
        dest.writeString(email);

        dest.writeLong(sessionCount);

        dest.writeInt(savesCount);
        dest.writeInt(collectionsCount);
        dest.writeInt(collectionsIFollowCount);
        dest.writeInt(storiesCount);
        dest.writeInt(storesIFollowCount);
        dest.writeInt(followersCount);
        dest.writeInt(followingCount);
        writeBoolean(dest, followed);
        writeBoolean(dest, fbConnected);
        writeBoolean(dest, timelineOptin);
        writeBoolean(dest, twitterConnected);
        writeBoolean(dest, googleConnected);
        dest.writeInt(unreadStoriesCount);
        dest.writeInt(unreadMyfeedCount);
        dest.writeInt(alertsCount);
        dest.writeString(ageRange);
        dest.writeString(state);
        dest.writeString(emailConfirmed);
        dest.writeString(emailOptin);
        dest.writeString(emailHardBounce);
        writeDate(dest, createdAt);
        dest.writeString(storeId);

        dest.writeInt((birthYear == null) ? -1 : birthYear);

        dest.writeParcelable(images, flags);
        dest.writeStringList(priceCategories);  // please note - this order is crucial
        dest.writeStringList(productCategories);

        // Each Product writes itself through its own writeToParcel. readFromParcel rebuilds them
        // in the same order with Product.CREATOR.
        dest.writeTypedList(products);
    }

    @Override
    public int getDefaultAvatarResource() {
        return R.drawable.default_avatar;
    }

    /**
     * Creates a fresh User so the field initializers supply the non-null lists that readFromParcel
     * fills, then reads the whole parcel into it.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(final Parcel source) {
            final User user = new User();
            user.readFromParcel(source);
            return user;
        }

        @Override
        public User[] newArray(final int size) {
            return new User[size];
        }
    };
}
