/*
 * Carries a theme to show, the breadcrumb of theme names leading to it and an optional selected
 * child key, and passes between components as a parcel. Each argument built from a parent path
 * adds one name to the path, and getPathString joins the path with " > " for display.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeArgument extends BaseParcelable {

    /**
     * Starts empty so that readStringList and addAll have a list to fill.
     */
    private List<String> pathNameList = new ArrayList<String>();

    private Theme theme;

    private String selectedChildKey;

    public ThemeArgument() {
    }

    public List<String> getPathNameList() {
        return pathNameList;
    }

    public String getPathString() {
        return com.fenletix.android.util.StringUtils.join(pathNameList, " > ");
    }


    public String getSelectedChildKey() {
        return selectedChildKey;
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Reads the theme, the path list and the key in the order that writeToParcel writes them;
     * failures other than ParcelReadException are wrapped, logged and rethrown.
     */
    public void readFromParcel(Parcel in) {
        try {
            theme = in.readParcelable(Theme.class.getClassLoader());
            in.readStringList(pathNameList);
            selectedChildKey = in.readString();
        } catch (ParcelReadException any) {
            throw (any);
        } catch (Throwable any) {
            String className = StringUtils.simpleNameOfObject(this);
            ParcelReadException exception = new ParcelReadException("Cannot read " + className, any);
            CrashReporter.logException(exception);
            throw (exception);
        }
    }

    public void setPathNameList(List<String> pathNameList) {
        this.pathNameList = pathNameList;
    }

    public void setSelectedChildKey(String selectedChildKey) {
        this.selectedChildKey = selectedChildKey;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(theme, flags);
        dest.writeStringList(pathNameList);
        dest.writeString(selectedChildKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final transient Parcelable.Creator<ThemeArgument> CREATOR = new Parcelable.Creator<ThemeArgument>() {
        @Override
        public ThemeArgument createFromParcel(Parcel source) {
            ThemeArgument model = new ThemeArgument();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public ThemeArgument[] newArray(int size) {
            return new ThemeArgument[size];
        }
    };

    /**
     * Copies the parent path and then appends this theme's name, e.g. parent ["Home"] with a theme
     * named "Decor" gives ["Home", "Decor"]; a null list starts the path at the theme itself.
     * theme must be non-null because getName is called on it.
     */
    public ThemeArgument(Theme theme, List<String> pathNameList, String selectedChildKey) {
        this.theme = theme;
        if (pathNameList != null) {
            this.pathNameList.addAll(pathNameList);
        }
        this.pathNameList.add(theme.getName());
        this.selectedChildKey = selectedChildKey;
    }

    /**
     * Copies the path into this object's own list, so later adds do not affect o, while the theme
     * object itself is shared.
     */
    public ThemeArgument(ThemeArgument o) {
        this.theme = o.theme;
        this.pathNameList.addAll(o.getPathNameList());
        this.selectedChildKey = o.selectedChildKey;
    }
}
