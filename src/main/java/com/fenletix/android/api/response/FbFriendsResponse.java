/*
 * A page of FbFriend entries plus paging data. The single final users list is returned by both
 * getUsers and getFollowables. When parcelling, the users are appended after the paging fields.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.FbFriend;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class FbFriendsResponse extends BasePagedResponse implements IFollowableListResponse<FbFriend> {

    /**
     * Final and without a setter, so its contents change only through readFromParcel or through
     * the list that the getters return.
     */
    private final List<FbFriend> users = new ArrayList<>();

    public List<FbFriend> getUsers() {
        return users;
    }

    @Override public List<FbFriend> getFollowables() {
        return users;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        try {
            // Fills the existing list in place after the paging fields. A failure is logged and
            // leaves the list partly filled.
            source.readTypedList(users, FbFriend.CREATOR);
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written last, which matches the read order above.
        dest.writeTypedList(users);
    }

    /**
     * Builds an empty response, then reads paging fields and users through readFromParcel.
     */
    public static final transient Parcelable.Creator<FbFriendsResponse> CREATOR = new Creator<FbFriendsResponse>() {
        @Override
        public FbFriendsResponse createFromParcel(Parcel source) {
            FbFriendsResponse r = new FbFriendsResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public FbFriendsResponse[] newArray(int size) {
            return new FbFriendsResponse[size];
        }
    };
}
