/*
 * Pairs a HashTag with start and end Integer values and moves them across Parcel boundaries. The
 * hashtag goes out as a nested Parcelable tagged with its class, then both values as ints.
 * readFromParcel consumes them in that same order.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

public class HashtagMention implements Parcelable {

    public static final transient Parcelable.Creator<HashtagMention> CREATOR = new Parcelable.Creator<HashtagMention>() {
        @Override
        public HashtagMention createFromParcel(Parcel parcel) {
            HashtagMention hashTag = new HashtagMention();
            hashTag.readFromParcel(parcel);
            return hashTag;
        }

        @Override
        public HashtagMention[] newArray(int i) {
            return new HashtagMention[i];
        }
    };

    private Integer start;
    private Integer end;
    private HashTag hashTag;

    public Integer getEnd() {
        return end;
    }

    public HashTag getHashTag() {
        return hashTag;
    }

    public Integer getStart() {
        return start;
    }

    private void readFromParcel(Parcel in) {
        try {
            // HashTag's class loader lets the nested object be found by the class name stored with
            // it and built through its CREATOR.
            hashTag = in.readParcelable(HashTag.class.getClassLoader());
            // readInt yields a primitive that is autoboxed, so after a read both start and end are
            // non-null.
            start = in.readInt();
            end = in.readInt();
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable t) {
            ParcelReadException ex = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t);
            CrashReporter.logException(ex);
            throw ex;
        }
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getHashTag(), flags);
        dest.writeInt(getStart());
        dest.writeInt(getEnd());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
