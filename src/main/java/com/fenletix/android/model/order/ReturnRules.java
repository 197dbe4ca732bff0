/*
 * Holds a titled list of return rule strings and moves it through a Parcel. It writes the title
 * and then the list, and reads them back in the same order.
 */
package com.fenletix.android.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.BaseParcelable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnRules extends BaseParcelable {

    private String title;

    /**
     * Starts as an empty list because readFromParcel fills the existing list in place rather than
     * creating a new one.
     */
    private List<String> rules = new ArrayList<>();

    public List<String> getRules() {
        return rules;
    }

    public String getTitle() {
        return title;
    }

    public void readFromParcel(Parcel aIn) {
        try {
            title = aIn.readString();
            // Fills the current rules list with the strings read, so the list must be non-null and
            // mutable.
            aIn.readStringList(rules);
        } catch (ParcelReadException rpe) {
            throw rpe;
        } catch (Throwable throwable) {
            ParcelReadException parcelReadException = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), throwable);
            CrashReporter.logException(parcelReadException);
            throw parcelReadException;
        }
    }


    /**
     * Stores the given list object itself, so later changes by the caller show up here and in any
     * later parcel write.
     */
    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(title);
        aDest.writeStringList(rules);
    }


    public static final transient Parcelable.Creator<ReturnRules> CREATOR = new Parcelable.Creator<ReturnRules>() {
        @Override
        public ReturnRules createFromParcel(Parcel in) {
            ReturnRules returnRules = new ReturnRules();
            returnRules.readFromParcel(in);
            return returnRules;
        }

        @Override
        public ReturnRules[] newArray(int size) {
            return new ReturnRules[size];
        }
    };
}
