/*
 * Models a followable hashtag with a name, a follower count and a flag for whether it is followed.
 * It fills the followable contract with a fixed type string and a default avatar drawable, and
 * returns no images or products. CREATOR builds an empty instance and fills it through
 * readFromParcel. That method reads Base's fields first and then the three fields here, in the
 * order writeToParcel emits them.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.R;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.image.ImageSize;

import java.util.List;

public class HashTag extends Base implements IFollowable {

    public static final transient Parcelable.Creator<HashTag> CREATOR = new Parcelable.Creator<HashTag>() {
        @Override
        public HashTag createFromParcel(Parcel parcel) {
            HashTag hashTag = new HashTag();
            hashTag.readFromParcel(parcel);
            return hashTag;
        }

        @Override
        public HashTag[] newArray(int i) {
            return new HashTag[i];
        }
    };

    private String name;

    private int followersCount;

    private boolean followed;

    @Override
    public String getFollowableName() {
        return name;
    }

    @Override
    public int getFollowersCount() {
        return followersCount;
    }

    public String getName() {
        return name;
    }

    @Override
    public Images getImages() {
        // Returns null, not an empty Images, so callers must null-check the result.
        return null;
    }

    @Override
    public ImageSize getAvatarImageType() {
        return null;
    }

    @Override
    public int getDefaultAvatarResource() {
        return R.drawable.feed_icon_hash_tag;
    }

    /**
     * For the name "sale" this yields "#sale". A null name becomes "#null" through string
     * concatenation.
     */
    public String getNameWithHashSymbol() {
        return "#" + getName();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public List<Product> getProducts() {
        return null;
    }

    @Override
    public String getFollowableType() {
        return "hashTag";
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            setName(in.readString());
            setFollowersCount(in.readInt());
            // The flag is read last because writeToParcel writes it last, through the matching
            // inherited writeBoolean helper.
            setFollowed(readBoolean(in));
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + HashTag.class.getSimpleName(), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isHashtag() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base's fields go first, which matches readFromParcel calling super before it reads the
        // name, count and flag.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(followersCount);
        writeBoolean(dest, followed);
    }
}
