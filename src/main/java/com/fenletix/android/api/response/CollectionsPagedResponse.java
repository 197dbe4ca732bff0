/*
 * A page of collections with BasePagedResponse's paging data. getCollections and getFollowables
 * both return the same list. When parcelling, the collections are appended after the paging
 * fields.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Collection;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class CollectionsPagedResponse extends BasePagedResponse implements IFollowableListResponse<Collection> {

    /**
     * The one list behind both getCollections and getFollowables. setUsers replaces it, which
     * changes what both return.
     */
    private List<Collection> collections = new ArrayList<>();

    public List<Collection> getCollections() {
        return collections;
    }

    @Override public List<Collection> getFollowables() {
        return collections;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Fills the current list in place, after the paging fields that super has read.
            source.readTypedList(collections, Collection.CREATOR);
        } catch (Throwable e) {
            // Failures are logged, not thrown, so the list may be partly filled.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    /**
     * Replaces the collections list itself, despite the method name.
     */
    public void setUsers(List<Collection> collections) {
        this.collections = collections;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(collections);
    }

    /**
     * Builds an empty response, then reads paging fields and collections in writeToParcel's order.
     */
    public static final transient Parcelable.Creator<CollectionsPagedResponse> CREATOR = new Creator<CollectionsPagedResponse>() {
        @Override
        public CollectionsPagedResponse createFromParcel(Parcel source) {
            CollectionsPagedResponse r = new CollectionsPagedResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public CollectionsPagedResponse[] newArray(int size) {
            return new CollectionsPagedResponse[size];
        }
    };
}
