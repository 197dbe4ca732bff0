/*
 * Holds one page of comments together with a list of suggested users, and moves both through a
 * Parcel after the paged base data. The Creator makes an empty instance and fills it through
 * readFromParcel. Read failures are logged and not rethrown.
 */
package com.fenletix.android.api.response.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.User;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentsResponse extends BasePagedResponse {

    private List<Comment> comments = new ArrayList<Comment>();

    private List<User> suggestions = new ArrayList<User>();

    public static final transient Parcelable.Creator<CommentsResponse> CREATOR = new Parcelable.Creator<CommentsResponse>() {
        @Override
        public CommentsResponse createFromParcel(Parcel source) {
            CommentsResponse commentsResponse = new CommentsResponse();
            commentsResponse.readFromParcel(source);
            return commentsResponse;
        }

        @Override
        public CommentsResponse[] newArray(int size) {
            return new CommentsResponse[size];
        }
    };

    public List<Comment> getComments() {
        return comments;
    }

    public List<User> getSuggestions() {
        return suggestions;
    }

    /**
     * Comments come before suggestions to match writeToParcel. If a read throws, the error is
     * logged and the object keeps whatever was read before the failure.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            // Both lists are filled in place, so they must be non-null when this runs. Only
            // comments has a setter, and it could replace the list with null.
            source.readTypedList(comments, Comment.CREATOR);
            source.readTypedList(suggestions, User.CREATOR);
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * The two typed lists are written after the base data and must stay in the order
     * readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(comments);
        dest.writeTypedList(suggestions);
    }

}
