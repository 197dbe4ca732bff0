/*
 * Models a feed story: body text, like and republish counts and flags, publisher, reposter,
 * collection, and lists of products, comments, user mentions and hashtags. Instances travel
 * between components as parcels, with the Base fields written and read before the story's own
 * fields. Two formatted texts, body and message, are built on first request through StoryFeedItem
 * and cached in transient fields that are neither parcelled nor copied. Both equals and hashCode
 * follow the id whenever StringUtils.isNotBlank accepts it.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.clicklisteners.TrackingHelper;
import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Story extends Base implements TrackingHelper.Trackable {

    public Story() {
    }

    private Date updatedAt;

    private Base publisher;

    private String body;

    private long likesCount;

    private boolean liked;

    private long republishesCount;

    private boolean reposted;

    private User repostedBy;

    private Collection collection;

    /**
     * Lists start empty so readTypedList can fill them and getters return a list before any setter
     * runs.
     */
    private List<Product> products = new ArrayList<Product>();
    private List<Comment> comments = new ArrayList<Comment>();
    private List<UserMention> userMentions = new ArrayList<UserMention>();
    private List<HashtagMention> hashtags = new ArrayList<HashtagMention>();

    /**
     * Cache for the formatted body; it is transient and absent from the parcel, so it is rebuilt
     * after unparcelling or copying.
     */
    private transient CharSequence renderedBody;

    private transient CharSequence renderedMessage;

    /**
     * No lower bound, so a count of 0 becomes -1.
     */
    public void decreaseLikeCount() {
        likesCount--;
    }

    @Override
    public boolean equals(Object o) {
        // When StringUtils.isNotBlank accepts this story's id, equality is decided by id alone.
        // Otherwise Base equality applies.
        if (o != null && o instanceof Story && com.fenletix.android.util.StringUtils.isNotBlank(getId())) {
            return getId().equals(((Story) o).getId());
        }
        return super.equals(o);
    }

    public String getBody() {
        return body;
    }

    public Collection getCollection() {
        return collection;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<HashtagMention> getHashtags() {
        return hashtags;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Base getPublisher() {
        return publisher;
    }

    /**
     * Builds the body once from the render context's Context and feed listener, then returns the
     * cached value on every later call, even when a different context is passed; setRenderedBody
     * can replace or clear it.
     */
    public CharSequence getRenderedBody(FeedRenderContext renderContext) {
        if (renderedBody == null) {
            renderedBody = StoryFeedItem.getBodyString(renderContext.getContext(), this, renderContext.getFeedListener());
        }
        return (renderedBody);
    }


    /**
     * Returns only what is cached, which is null until the overload taking a render context or
     * setRenderedMessage has run.
     */
    public CharSequence getRenderedMessage() {
        return renderedMessage;
    }

    /**
     * Same lazy caching as getRenderedBody, using StoryFeedItem.getMessageString.
     */
    public CharSequence getRenderedMessage(final FeedRenderContext renderContext) {
        if (renderedMessage == null) {
            renderedMessage = StoryFeedItem.getMessageString(renderContext.getContext(), this, renderContext.getFeedListener());
        }
        return (renderedMessage);
    }

    public User getRepostedBy() {
        return repostedBy;
    }

    public long getRepublishesCount() {
        return republishesCount;
    }

    @Override
    public String getText() {
        return getBody();
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String getUrl() {
        return getObjectUrl();
    }

    public List<UserMention> getUserMentions() {
        return userMentions;
    }

    /**
     * Kept in step with equals: when the id passes isNotBlank, two stories with the same id hash
     * alike, so they match in hash-based sets and maps.
     */
    @Override
    public int hashCode() {
        if (com.fenletix.android.util.StringUtils.isNotBlank(getId())) {
            return getId().hashCode();
        }
        return super.hashCode();
    }

    /**
     * Changes only the local count; the liked flag is updated separately through setLiked.
     */
    public void increaseLikeCount() {
        likesCount++;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean isStory() {
        return true;
    }

    public boolean isReposted() {
        return reposted;
    }

    /**
     * super reads the Base fields first, then the story fields are read in the exact order that
     * writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        try {
            updatedAt = readDate(in);
            body = in.readString();
            likesCount = in.readLong();
            liked = readBoolean(in);
            republishesCount = in.readLong();
            reposted = readBoolean(in);
            // Nested objects are read with their class loaders, and a null written by
            // writeParcelable reads back as null.
            publisher = in.readParcelable(User.class.getClassLoader());
            collection = in.readParcelable(Collection.class.getClassLoader());
            repostedBy = in.readParcelable(User.class.getClassLoader());
            in.readTypedList(products, Product.CREATOR);
            in.readTypedList(comments, Comment.CREATOR);
            in.readTypedList(userMentions, UserMention.CREATOR);
            in.readTypedList(hashtags, HashtagMention.CREATOR);
        } catch (ParcelReadException any) {
            throw (any);
        } catch (Throwable any) {
            String className = StringUtils.simpleNameOfObject(this);
            ParcelReadException exception = new ParcelReadException("Cannot read " + className, any);
            CrashReporter.logException(exception);
            throw (exception);
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setHashtags(List<HashtagMention> hashtags) {
        this.hashtags = hashtags;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setPublisher(Base publisher) {
        this.publisher = publisher;
    }

    public void setRenderedBody(CharSequence renderedBody) {
        this.renderedBody = renderedBody;
    }

    public void setRenderedMessage(CharSequence renderedMessage) {
        this.renderedMessage = renderedMessage;
    }

    public void setReposted(boolean reposted) {
        this.reposted = reposted;
    }

    public void setRepostedBy(User repostedBy) {
        this.repostedBy = repostedBy;
    }

    public void setRepublishesCount(long republishesCount) {
        this.republishesCount = republishesCount;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserMentions(List<UserMention> userMentions) {
        this.userMentions = userMentions;
    }

    /**
     * Must write the super fields first and keep this order, because readFromParcel reads by
     * position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeDate(dest, updatedAt);
        dest.writeString(body);
        dest.writeLong(likesCount);
        writeBoolean(dest, liked);
        dest.writeLong(republishesCount);
        writeBoolean(dest, reposted);
        dest.writeParcelable(publisher, flags);
        dest.writeParcelable(collection, flags);
        dest.writeParcelable(repostedBy, flags);
        dest.writeTypedList(products);
        dest.writeTypedList(comments);
        dest.writeTypedList(userMentions);
        dest.writeTypedList(hashtags);
    }

    /**
     * Creates an empty story and fills it through readFromParcel.
     */
    public static final transient Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel source) {
            Story model = new Story();
            model.readFromParcel(source);
            return model;
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    /**
     * Shallow copy: the new story shares the same publisher, collection, reposter and list
     * instances as o, so a list edited through one story is seen by both, and the rendered caches
     * start empty.
     */
    public Story(Story o) {
        super(o);
        this.updatedAt = o.updatedAt;
        this.publisher = o.publisher;
        this.body = o.body;
        this.likesCount = o.likesCount;
        this.liked = o.liked;
        this.republishesCount = o.republishesCount;
        this.reposted = o.reposted;
        this.repostedBy = o.repostedBy;
        this.collection = o.collection;
        this.products = o.products;
        this.comments = o.comments;
        this.userMentions = o.userMentions;
        this.hashtags = o.hashtags;
    }
}
