/*
 * Holds a shopping phrase's name and slug and parcels them as two strings. CREATOR fills a new
 * instance through readFromParcel, which must read in writeToParcel's order. A read failure is
 * logged as a ParcelReadException and rethrown.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

/**
 * A shopping phrase (GET shop/{id}/products "phrase" and "related_phrases"): its name and the slug
 * that opens it.
 */
public class ShopPhrase extends BaseParcelable {

    public static final transient Parcelable.Creator<ShopPhrase> CREATOR = new Parcelable.Creator<ShopPhrase>() {
        @Override
        public ShopPhrase createFromParcel(Parcel in) {
            final ShopPhrase phrase = new ShopPhrase();
            phrase.readFromParcel(in);
            return phrase;
        }

        @Override
        public ShopPhrase[] newArray(int size) {
            return new ShopPhrase[size];
        }
    };

    private String name;
    private String slug;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Both fields are strings, so reading them in the wrong order would not fail: it would
            // quietly swap name and slug.
            name = in.readString();
            slug = in.readString();
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Slug after name, the order readFromParcel reads them.
        dest.writeString(slug);
    }
}
