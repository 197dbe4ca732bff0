/*
 * Holds the saved state of a paged list: the source url, the last loaded page, and whether more
 * pages should be appended. The three values are written to and read from a Parcel in a fixed
 * order.
 */
package com.fenletix.android.ui.adapter.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

class PagedEndlessAdapterSavedState<V extends Parcelable> implements Parcelable {

    public static final Parcelable.Creator<PagedEndlessAdapterSavedState> CREATOR = new Parcelable
            .Creator<PagedEndlessAdapterSavedState>() {

        // Restores through the private no-argument constructor and readFromParcel; the raw type
        // drops V.
        public PagedEndlessAdapterSavedState createFromParcel(Parcel in) {
            PagedEndlessAdapterSavedState p = new PagedEndlessAdapterSavedState();
            p.readFromParcel(in);
            return p;
        }

        public PagedEndlessAdapterSavedState[] newArray(int size) {
            return new PagedEndlessAdapterSavedState[size];
        }
    };
    V getLastLoadedPage() {
        return lastLoadedPage;
    }
    public String getUrl() {
        return url;
    }
    boolean isKeepOnAppending() {
        return keepOnAppending;
    }
    private String url;
    private V lastLoadedPage;
    private boolean keepOnAppending;

    PagedEndlessAdapterSavedState(String url, V lastLoadedPage, boolean keepOnAppending) {
        this.url = url;
        this.lastLoadedPage = lastLoadedPage;
        this.keepOnAppending = keepOnAppending;
    }

    private PagedEndlessAdapterSavedState() { }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: url, then page, then the flag as an int where
     * only 1 means true.
     */
    public void readFromParcel(Parcel in) {
        try {
            url = in.readString();
            // The page is loaded with BasePagedResponse's class loader, so the stored page's class
            // must be reachable through it.
            lastLoadedPage = in.readParcelable(BasePagedResponse.class.getClassLoader());
            keepOnAppending = in.readInt() == 1;
        } catch (Throwable t) {
            // A read failure is logged and swallowed, leaving the fields not yet read at null or
            // false rather than failing the restore.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeParcelable(lastLoadedPage, 0);
        out.writeInt(keepOnAppending ? 1 : 0);
    }
}
