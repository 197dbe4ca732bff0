/*
 * A comment with its body, author, creation time, user mentions and hashtags, plus temp and failed
 * flags, parcelled after the Base fields in a fixed order. The display text is built once by
 * CommentTextFormatter and cached in a transient field; copyFromComment clears that cache so the
 * next call rebuilds it.
 */
package com.fenletix.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.widget.text.CommentTextFormatter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comment extends Base {

    public static final transient Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            final Comment comment = new Comment();
            comment.readFromParcel(in);
            return comment;
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    private String body;
    private Date createdAt;
    private boolean failed;
    private List<HashtagMention> hashtags = new ArrayList<HashtagMention>();
    private boolean temp;
    private User user;
    private List<UserMention> userMentions = new ArrayList<UserMention>();

    /**
     * Not parcelled, so a comment read from a parcel starts with no cached text.
     */
    private transient CharSequence renderedMessage;

    public Comment() {
    }

    /**
     * Sets only temp; every other field keeps its default.
     */
    public Comment(boolean temp) {
        this.temp = temp;
    }

    /**
     * Takes the source's lists by reference, so both comments then share the same hashtag and
     * mention lists. A null source is ignored.
     */
    public final void copyFromComment(final Comment comment) {
        if (comment != null) {
            setId(comment.getId());
            setBody(comment.getBody());
            setUser(comment.getUser());
            setCreatedAt(comment.getCreatedAt());
            setHashtags(comment.getHashtags());
            setObjectType(comment.getObjectType());
            setObjectUrl(comment.getObjectUrl());
            setUserMentions(comment.getUserMentions());
            setTemp(comment.isTemp());
            setFailed(comment.isFailed());
            renderedMessage = null;
        }
    }

    public String getBody() {
        return body;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<HashtagMention> getHashtags() {
        return hashtags;
    }

    /**
     * Asks for the compact form, unless a text is already cached.
     */
    public final CharSequence getRenderedMessage(Context context) {
        return getRenderedMessage(context, true);
    }

    public User getUser() {
        return user;
    }

    public List<UserMention> getUserMentions() {
        return userMentions;
    }

    /**
     * True only for a user with a non-blank id and non-null images.
     */
    public final boolean hasDisplayableUser() {
        return getUser() != null
                && getUser().isValid()
                && getUser().getImages() != null;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isTemp() {
        return temp;
    }

    /**
     * The order must match writeToParcel. A ParcelReadException from a nested reader passes
     * through unchanged; others are wrapped, reported and rethrown.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        try {
            body = in.readString();
            createdAt = readDate(in);
            temp = readBoolean(in);
            failed = readBoolean(in);

            user = in.readParcelable(User.class.getClassLoader());
            // Fills the lists created by the field initializers.
            in.readTypedList(userMentions, UserMention.CREATOR);
            in.readTypedList(hashtags, HashtagMention.CREATOR);

        } catch (ParcelReadException ex) {
            throw ex;
        } catch (Throwable e) {
            final ParcelReadException exception = new ParcelReadException("Cannot read "
                    + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(exception);
            throw exception;
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setHashtags(List<HashtagMention> hashtags) {
        this.hashtags = hashtags;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserMentions(List<UserMention> mentions) {
        this.userMentions = mentions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(body);
        writeDate(dest, createdAt);
        writeBoolean(dest, temp);
        writeBoolean(dest, failed);

        dest.writeParcelable(user, flags);
        dest.writeTypedList(userMentions);
        dest.writeTypedList(hashtags);
    }

    /**
     * The compact flag matters only on the first call. Once renderedMessage is set, later calls
     * return it whatever flag they pass: a call with false after one with true still gets the
     * compact text. setBody and the other setters do not clear it; only copyFromComment does.
     */
    public final CharSequence getRenderedMessage(final Context context, final boolean compact) {
        if (renderedMessage == null) {
            renderedMessage = CommentTextFormatter.buildCommentText(context, this, compact);
        }
        return renderedMessage;
    }
}
