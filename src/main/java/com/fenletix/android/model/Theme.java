/*
 * Models a tree of themes in which each node holds its strings, four flags and a list of child
 * themes. findByKey walks the tree depth first and, on a match, fills a caller's list with the
 * names of the themes above it. readFromParcel and writeToParcel handle the fields in the same
 * order and recurse into the children through writeTypedList and readTypedList with CREATOR. A
 * read failure deep in the tree is wrapped once, where it happens, and passed up unchanged.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the theme tree sent by the server (GET themes): a key, a display name, an image and
 * child themes.
 */
public class Theme extends BaseParcelable {

    public static final transient Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            final Theme theme = new Theme();
            theme.readFromParcel(in);
            return theme;
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    private String key;
    private String name;
    private String path;
    private String image;
    private boolean comingSoon;
    private boolean style;
    private boolean enabled;
    private boolean clientBuiltIn;
    /**
     * Starts empty because readFromParcel fills the list in place.
     */
    private List<Theme> children = new ArrayList<Theme>();

    /**
     * Depth first, this theme before its children. When a descendant matches, the names of the
     * themes above it are put in front of pathNames, root first; the match's own name is not added.
     */
    public Theme findByKey(String key, List<String> pathNames) {
        // A theme with a null key never matches itself, but its children are still searched.
        if (this.key != null && this.key.equals(key)) {
            return this;
        }
        // The list starts empty, but this check keeps the walk working if children has been set to
        // null.
        if (children != null) {
            for (Theme child : children) {
                // pathNames is shared by the whole walk; only a branch that finds a match adds
                // names to it, so failed branches leave it untouched. It must be a mutable list
                // once a descendant matches.
                final Theme found = child.findByKey(key, pathNames);
                if (found != null) {
                    // Each ancestor inserts at the front as the recursion unwinds. Searching
                    // "dresses" under All > Women > Dresses: Women adds "Women", then All adds
                    // "All" in front, giving ["All", "Women"]. If the root itself matches, nothing
                    // is added.
                    pathNames.add(0, name);
                    return found;
                }
            }
        }
        // Null when neither this theme nor any descendant has the key.
        return null;
    }

    public List<Theme> getChildren() {
        return children;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isClientBuiltIn() {
        return clientBuiltIn;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStyle() {
        return style;
    }

    public void readFromParcel(Parcel in) {
        try {
            // Order must match writeToParcel.
            key = in.readString();
            name = in.readString();
            path = in.readString();
            image = in.readString();
            comingSoon = readBoolean(in);
            style = readBoolean(in);
            enabled = readBoolean(in);
            clientBuiltIn = readBoolean(in);
            // Theme.CREATOR calls readFromParcel on each child, so the whole subtree is read here.
            in.readTypedList(children, Theme.CREATOR);
        } catch (ParcelReadException ex) {
            // A child's failure has already been wrapped and logged in that child's own
            // readFromParcel, so it is only rethrown.
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setKey(String key) {
        // Changes what findByKey matches for this node.
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(image);
        writeBoolean(dest, comingSoon);
        writeBoolean(dest, style);
        writeBoolean(dest, enabled);
        writeBoolean(dest, clientBuiltIn);
        // Each child writes itself, and then its own children, through writeToParcel, which
        // mirrors the recursive read.
        dest.writeTypedList(children);
    }
}
