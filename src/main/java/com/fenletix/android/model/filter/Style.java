/*
 * A selectable style filter with a key and a display name. Equality, hashing and ordering all use
 * the key alone, so two styles with the same key but different names count as one in
 * ProductSearchFilter's sorted sets. It goes into a parcel as key then name, read back in the same
 * order.
 */
package com.fenletix.android.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

public class Style extends BaseParcelable implements Comparable<Style> {
    String key;
    String name;

    /**
     * The CREATOR uses this empty constructor, then fills both fields from the parcel.
     */
    public Style() {
    }

    public Style(String key, String name){
        this.key = key;
        this.name = name;
    }


    @Override
    public int compareTo(Style style) {
        if (key == null){
            return -1;
        }
        return key.compareTo(style.getKey());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Style){
            return key.equals(((Style)o).getKey());
        }
        return super.equals(o);
    }

    public String getKey(){
        return this.key;
    }

    public String getName(){
        return this.name;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    /**
     * Reads the key, then the name, to match writeToParcel. A ParcelReadException passes through
     * unchanged; any other failure is wrapped, reported to CrashReporter and rethrown.
     */
    public void readFromParcel(Parcel in) {
        try {
            key = in.readString();
            name = in.readString();
        } catch (ParcelReadException e) {
            throw e;
        } catch (Throwable t) {
            ParcelReadException e = new ParcelReadException(
                    "Cannot read "
                            + StringUtils.simpleNameOfObject(this),
                    t);
            CrashReporter.logException(e);
            throw e;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(key);
        out.writeString(name);
    }

    public static final transient Parcelable.Creator<Style> CREATOR = new Parcelable.Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel source) {
            Style parameter = new Style();
            parameter.readFromParcel(source);
            return parameter;
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };
}
