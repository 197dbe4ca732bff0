/*
 * Holds one notification switch as three strings and a flag. CREATOR builds an empty instance and
 * hands it to readFromParcel, which reads the fields in the order writeToParcel writes them: id,
 * title, description, value. A failed read is wrapped, reported and rethrown, so no partly read
 * setting is returned.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

/**
 * One notification switch from users/me/notification_settings: its id, texts and current value.
 */
public class NotificationSetting extends BaseParcelable {

    public static final transient Parcelable.Creator<NotificationSetting> CREATOR = new Parcelable.Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel in) {
            final NotificationSetting setting = new NotificationSetting();
            // Reading is left to readFromParcel so that the field order sits in one place, next to
            // writeToParcel.
            setting.readFromParcel(in);
            return setting;
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };

    private String id;
    private String title;
    private String description;
    private boolean value;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isValue() {
        return value;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Order must match writeToParcel.
            id = in.readString();
            title = in.readString();
            description = in.readString();
            value = readBoolean(in);
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        // The flag goes last through the base class helper, so readFromParcel must read it last
        // with readBoolean.
        writeBoolean(dest, value);
    }
}
