/*
 * Models a notification with a read flag, a creation date, a type string, a default message, a
 * User and up to two related model objects. It serializes as a Parcelable: Base's fields come
 * first, then its own in a fixed order that readFromParcel must mirror exactly. The two related
 * objects are typed only as Base. They are written with their class names, so the stored Base
 * subclass is re-created on read.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.Date;

public class Notification extends Base {

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel in) {
            Notification notification = new Notification();
            notification.readFromParcel(in);
            return notification;
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * transient keeps these two fields out of Java serialization and out of libraries that honor
     * the modifier. The Parcel methods below still write and read them.
     */
    private transient Base notificationObject;

    private transient Base notificationSecondaryObject;

    private User user;

    private String type;

    private Date createdAt;

    private boolean isRead;

    private String defaultMessage;

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public Base getNotificationObject() {
        return notificationObject;
    }

    public Base getNotificationSecondaryObject() {
        return notificationSecondaryObject;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            // The boolean and the date go through inherited helpers, paired with writeBoolean and
            // writeDate in writeToParcel.
            isRead = readBoolean(in);
            createdAt = readDate(in);
            type = in.readString();
            defaultMessage = in.readString();
            user = in.readParcelable(User.class.getClassLoader());
            // The class name stored at write time, not the declared Base type, decides which
            // subclass is built. Base's loader is only used to find that class.
            notificationObject = in.readParcelable(Base.class.getClassLoader());
            notificationSecondaryObject = in.readParcelable(Base.class.getClassLoader());
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setNotificationObject(Base notificationObject) {
        this.notificationObject = notificationObject;
    }

    public void setNotificationSecondaryObject(Base notificationSecondaryObject) {
        this.notificationSecondaryObject = notificationSecondaryObject;
    }

    public void setRead(boolean r) {
        isRead = r;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeBoolean(dest, isRead);
        writeDate(dest, createdAt);
        dest.writeString(type);
        dest.writeString(defaultMessage);
        // user is written with flags 0, while the two related objects receive the caller's flags.
        dest.writeParcelable(user, 0);
        dest.writeParcelable(notificationObject, flags);
        dest.writeParcelable(notificationSecondaryObject, flags);
    }
}
