/*
 * Models a save with counts, a saved flag, its creation date, a first comment, a user, a
 * collection and attribution to another save and user. It also holds lists of resavers and of
 * suggested users and stores. writeToParcel emits Base's fields, then scalars, then nested
 * parcelables, then the three typed lists. readFromParcel consumes exactly that sequence.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Save extends Base {

    public static final transient Parcelable.Creator<Save> CREATOR = new Parcelable.Creator<Save>() {
        @Override
        public Save createFromParcel(Parcel parcel) {
            Save save = new Save();
            save.readFromParcel(parcel);
            return save;
        }

        @Override
        public Save[] newArray(int i) {
            return new Save[i];
        }
    };

    /**
     * The lists start empty and non-null because readFromParcel fills them in place through
     * readTypedList, which needs an existing list.
     */
    private List<User> resavers = new ArrayList<>();

    private List<User> suggestedUsers = new ArrayList<>();

    private List<Store> suggestedStores = new ArrayList<>();

    private int resaversCount;

    private int savesCount;

    private int attributedSavesCount;

    private Date createdAt;

    private boolean saved;

    private Comment firstComment;

    private User user;

    private Collection collection;

    // Attributed properties
    private User attributedUser;

    private String attributedSaveId;

    public String getAttributedSaveId() {
        return attributedSaveId;
    }

    public int getAttributedSavesCount() {
        return attributedSavesCount;
    }

    public User getAttributedUser() {
        return attributedUser;
    }

    public Collection getCollection() {
        return collection;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Comment getFirstComment() {
        return firstComment;
    }

    public List<User> getResavers() {
        return resavers;
    }

    public int getResaversCount() {
        return resaversCount;
    }

    public int getSavesCount() {
        return savesCount;
    }

    public List<Store> getSuggestedStores() {
        return suggestedStores;
    }

    public List<User> getSuggestedUsers() {
        return suggestedUsers;
    }

    public User getUser() {
        return user;
    }

    public boolean isSaved() {
        return saved;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // The date uses the inherited readDate, paired with writeDate on the write side.
            createdAt = readDate(in);
            attributedSavesCount = in.readInt();
            attributedSaveId = in.readString();
            resaversCount = in.readInt();
            savesCount = in.readInt();
            saved = readBoolean(in);
            // Each nested object is found through the loader of its class. A null written by
            // writeParcelable reads back as null.
            firstComment = in.readParcelable(Comment.class.getClassLoader());
            user = in.readParcelable(User.class.getClassLoader());
            collection = in.readParcelable(Collection.class.getClassLoader());
            attributedUser = in.readParcelable(User.class.getClassLoader());
            // Each list is rebuilt through its element CREATOR and replaces whatever the field
            // held before.
            in.readTypedList(resavers, User.CREATOR);
            in.readTypedList(suggestedUsers, User.CREATOR);
            in.readTypedList(suggestedStores, Store.CREATOR);
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    public void setAttributedSaveId(String attributedSaveId) {
        this.attributedSaveId = attributedSaveId;
    }

    public void setAttributedSavesCount(int attributedSavesCount) {
        this.attributedSavesCount = attributedSavesCount;
    }

    public void setAttributedUser(User attributedUser) {
        this.attributedUser = attributedUser;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setFirstComment(Comment firstComment) {
        this.firstComment = firstComment;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show through getResavers and
     * the next writeToParcel.
     */
    public void setResavers(List<User> resavers) {
        this.resavers = resavers;
    }

    public void setResaversCount(int resaversCount) {
        this.resaversCount = resaversCount;
    }

    public void setSaved(boolean isSaved) {
        this.saved = isSaved;
    }

    public void setSavesCount(int savesCount) {
        this.savesCount = savesCount;
    }

    public void setSuggestedStores(List<Store> suggestedStores) {
        this.suggestedStores = suggestedStores;
    }

    public void setSuggestedUsers(List<User> suggestedUsers) {
        this.suggestedUsers = suggestedUsers;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Position in this sequence is the contract. A field added here must be added at the same
        // position in readFromParcel, or every later value is read from the wrong offset.
        writeDate(dest, createdAt);
        dest.writeInt(attributedSavesCount);
        dest.writeString(attributedSaveId);
        dest.writeInt(resaversCount);
        dest.writeInt(savesCount);
        writeBoolean(dest, saved);
        dest.writeParcelable(firstComment, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(collection, flags);
        dest.writeParcelable(attributedUser, flags);
        // writeTypedList records a length before the elements, so readTypedList knows how many
        // entries to rebuild.
        dest.writeTypedList(resavers);
        dest.writeTypedList(suggestedUsers);
        dest.writeTypedList(suggestedStores);
    }
}
