/*
 * Holds a list of top-level themes and the time the list was last updated, and looks up a theme by
 * key across those themes. After the base response data, the Parcel order is lastUpdatedTime, then
 * the theme list, in both directions.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Theme;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class ThemeListResponse extends BaseResponse {
    private List<Theme> children = new ArrayList<Theme>();
    /**
     * Defaults to the moment of construction, in milliseconds since the epoch. An instance made by
     * the CREATOR has it replaced by the written value when the read succeeds.
     */
    private long lastUpdatedTime = System.currentTimeMillis();

    public static final transient Parcelable.Creator<ThemeListResponse> CREATOR = new Parcelable.Creator<ThemeListResponse>() {
        @Override
        public ThemeListResponse createFromParcel(Parcel source) {
            final ThemeListResponse themeListResponse = new ThemeListResponse();
            themeListResponse.readFromParcel(source);
            return themeListResponse;
        }

        @Override
        public ThemeListResponse[] newArray(int size) {
            return new ThemeListResponse[size];
        }
    };

    public ThemeListResponse() {
    }

    // Returns the first theme found under any child for the key, or null.
    public final Theme findByKey(String key, List<String> path) {
        // Children are asked in list order with the same key and path, and the loop stops at the
        // first match. With two matching children the earlier one wins, and a null list also
        // yields null.
        if (children != null) {
            Theme themeItem = null;
            for (Theme c : children) {
                if ((themeItem = c.findByKey(key, path)) != null) {
                    break;
                }
            }
            return themeItem;
        }
        return null;
    }

    public List<Theme> getChildren() {
        return children;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            lastUpdatedTime = source.readLong();
            source.readTypedList(children, Theme.CREATOR);
        } catch (Throwable e) {
            // A failure is only logged; if it comes after the time was read, lastUpdatedTime holds
            // the written value while the list may still be empty.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setChildren(List<Theme> children) {
        this.children = children;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(lastUpdatedTime);
        dest.writeTypedList(children);
    }
}
