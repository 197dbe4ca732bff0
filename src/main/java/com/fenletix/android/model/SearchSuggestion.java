/*
 * Holds one search suggestion: its text, a type string and a followable object it refers to.
 * toString returns the text, so it shows as that text wherever toString is used for display. It
 * parcels objectType, text and then the object, and reads them back in the same order.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class SearchSuggestion extends BaseParcelable {

    public static final transient Parcelable.Creator<SearchSuggestion> CREATOR = new Parcelable.Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel parcel) {
            SearchSuggestion ss = new SearchSuggestion();
            ss.readFromParcel(parcel);
            return ss;
        }

        @Override
        public SearchSuggestion[] newArray(int i) {
            return new SearchSuggestion[i];
        }
    };

    private IFollowable object;

    private String objectType;

    private String text;

    public IFollowable getObject() {
        return object;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getText() {
        return text;
    }

    public void readFromParcel(Parcel in) {
        try {
            objectType = in.readString();
            text = in.readString();
            // readParcelable rebuilds whatever concrete class was written, and the cast then
            // requires that class to implement IFollowable. A mismatch throws ClassCastException,
            // which the generic catch wraps and reports.
            object = (IFollowable) in.readParcelable(IFollowable.class.getClassLoader());
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " +
                    StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    public void setObject(IFollowable object) {
        this.object = object;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectType);
        dest.writeString(text);
        // The stored IFollowable must also be Parcelable, or this cast throws ClassCastException
        // at write time. A null object passes the cast and reads back as null.
        dest.writeParcelable((Parcelable) object, flags);
    }
}
