/*
 * Holds one product category as id, name, slug and an active flag, and parcels it. CREATOR creates
 * an empty instance and fills it through readFromParcel, which reads the four fields in the same
 * order writeToParcel writes them. A read failure is wrapped, sent to the crash reporter and
 * rethrown.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

/**
 * A product category from the settings ("categories"). Only active ones are offered when posting.
 */
public class ProductCategory extends BaseParcelable {

    public static final transient Parcelable.Creator<ProductCategory> CREATOR = new Parcelable.Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            final ProductCategory category = new ProductCategory();
            // Reading is delegated so that the field order is kept only in readFromParcel and
            // writeToParcel.
            category.readFromParcel(in);
            return category;
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };

    private String id;
    private String name;
    private String slug;
    private boolean active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isActive() {
        return active;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Order must match writeToParcel.
            id = in.readString();
            name = in.readString();
            slug = in.readString();
            active = readBoolean(in);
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
        dest.writeString(name);
        dest.writeString(slug);
        // The flag is written last with the base helper, matching the readBoolean call at the end
        // of readFromParcel.
        writeBoolean(dest, active);
    }
}
