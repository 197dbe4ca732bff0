/*
 * A friend entry that may point to an app user, a FbUser or both, exposed as a followable. Id,
 * followers, images and products come from the linked user when there is one and fall back to
 * empty values otherwise, while the title falls back to the FbUser's name. The follow flag and
 * both linked objects are parcelled after the Base fields.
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

public class FbFriend extends Base implements IFollowable {

    public static final transient Parcelable.Creator<FbFriend> CREATOR = new Parcelable.Creator<FbFriend>() {
        public FbFriend createFromParcel(Parcel in) {
            final FbFriend friend = new FbFriend();
            friend.readFromParcel(in);
            return friend;
        }

        public FbFriend[] newArray(int size) {
            return new FbFriend[size];
        }
    };

    private boolean follows;
    private User user;
    private FbUser fbUser;

    public ImageSize getAvatarImageType() {
        return ImageSize.USER_THUMB;
    }

    public int getDefaultAvatarResource() {
        return R.drawable.default_avatar;
    }

    public FbUser getFbUser() {
        return fbUser;
    }

    public String getFollowableName() {
        return getTitle();
    }

    public String getFollowableType() {
        return "user";
    }

    public int getFollowersCount() {
        if (user != null) {
            return getUser().getFollowersCount();
        } else {
            return 0;
        }
    }

    /**
     * Ignores the id field from Base, which is still parcelled: the id is the linked user's, or ""
     * with no user. Because isValid, idEquals and idHashCode call getId, a friend without a user
     * is never valid and idEquals compares it by identity.
     */
    public String getId() {
        if (user != null) {
            return getUser().getId();
        }
        return "";
    }

    @Override
    public Images getImages() {
        if (user != null) {
            return getUser().getImages();
        } else {
            // Returns a new Images on each call, so callers never get null.
            return new Images();
        }
    }

    @Override
    public List<Product> getProducts() {
        if (user != null) {
            return getUser().getProducts();
        } else {
            // A new empty list of capacity 1 that is not stored, so anything added to it is lost.
            return new ArrayList<Product>(1);
        }
    }

    /**
     * Tries the user's username, then the FbUser's name, then "".
     */
    public String getTitle() {
        if (user != null) {
            return user.getUsername();
        } else if (fbUser != null) {
            return fbUser.getName();
        } else {
            return "";
        }
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean isFollowed() {
        return follows;
    }

    /**
     * Returns the same value as isFollowed; setFollowed routes through setFollows.
     */
    public boolean isFollows() {
        return follows;
    }

    /**
     * Reads follows, user and fbUser in that order after the Base fields, matching writeToParcel;
     * a nested ParcelReadException passes through unchanged.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        try {
            follows = readBoolean(in);

            user = in.readParcelable(User.class.getClassLoader());
            fbUser = in.readParcelable(FbUser.class.getClassLoader());

        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read " + FbFriend.class.getSimpleName(), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setFbUser(FbUser fbUserObj) {
        this.fbUser = fbUserObj;
    }

    @Override
    public void setFollowed(boolean follows) {
        this.setFollows(follows);
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public void setUser(User userObj) {
        this.user = userObj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        writeBoolean(dest, follows);

        // Written with flags 0, ignoring the flags passed in.
        dest.writeParcelable(user, 0);
        dest.writeParcelable(fbUser, 0);
    }
}
