/*
 * Base type for activity feed rows. It holds the server data for one event (type string, default
 * message, count, products, typed objects, timestamp and subject user) and lazily builds the row's
 * styled message. Subclasses chosen by FeedType override createMessage, getViewType or the click
 * handling, while getMessage caches whatever createMessage returns. Parceling is polymorphic:
 * writeToParcel puts the FeedType ordinal before everything else, and CREATOR reads it first to
 * instantiate the matching subclass before calling readFromParcel.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.UserClickListener;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedItem extends Base {
    public static final transient Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        public FeedItem createFromParcel(Parcel source) {
            final int feedTypeOrdinal = source.readInt();
            // The int is the constant's position in FeedType, so writer and reader must use the
            // same constant order; an out-of-range value throws here.
            final FeedType feedType = FeedType.values()[feedTypeOrdinal];
            FeedItem feedItem;
            try {
                // Needs a public no-argument constructor in the subclass. If reflection fails, the
                // error is logged and a plain FeedItem is read instead, without subclass
                // behaviour.
                feedItem = (FeedItem) feedType.getFeedClass().newInstance();
            } catch (Throwable e) {
                CrashReporter.logException(e);
                feedItem = new FeedItem();
            }
            feedItem.setFeedType(feedType);
            feedItem.readFromParcel(source);
            return feedItem;
        }

        public FeedItem[] newArray(int i) {
            return new FeedItem[i];
        }
    };

    /**
     * Transient cache filled by getMessage. It is not parceled, so a restored item rebuilds its
     * message.
     */
    protected transient CharSequence constructedMessage;

    public void attachDefaultClickHandler(FeedRenderContext context, View view) {
        if (getSubject() == null) {
            return;
        }
        context.getUserClickListener().bindUser(view, getSubject());
    }

    protected CharSequence createMessage(FeedRenderContext feedRenderContext, int width) {
        return getDefaultMessage();
    }

    /**
     * An item with no typed objects yields an empty Collection rather than failing. Otherwise the
     * first typed object is cast, as getStore does for Store.
     */
    protected Collection getCollection() {
        if (getTypedObjects().isEmpty()) {
            return new Collection();
        }
        return ((Collection) getTypedObjects().get(0));
    }

    public CharSequence getConstructedMessage() {
        return constructedMessage;
    }

    public int getCount() {
        return count;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public FeedType getFeedType() {
        return feedType;
    }

    /**
     * Built once: the width of the first call decides the message. Later calls with another width
     * get the cached text until setConstructedMessage clears it.
     */
    public final CharSequence getMessage(FeedRenderContext context, int feedRowWidth) {
        if (constructedMessage == null) {
            constructedMessage = createMessage(context, feedRowWidth);
        }
        return constructedMessage;
    }

    public List<Product> getProducts() {
        return products;
    }

    protected String getProductsText(Context context) {
        return context.getResources().getQuantityString(R.plurals.plural_product, getCount());
    }

    protected Store getStore() {
        if (getTypedObjects().isEmpty()) {
            return new Store();
        }
        return (Store) getTypedObjects().get(0);
    }

    public User getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public List<? extends Base> getTypedObjects() {
        return typedObjects;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Subclasses override this. The base choice is Products when the list is non-empty and Simple
     * otherwise.
     */
    public FeedViewType getViewType() {
        return hasProducts() ? FeedViewType.Products : FeedViewType.Simple;
    }

    public boolean hasProducts() {
        return !getProducts().isEmpty();
    }

    /**
     * Reads in the order writeToParcel writes after the FeedType int, which CREATOR has already
     * consumed. Failures are logged and leave the remaining fields as they were.
     */
    @Override public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            defaultMessage = source.readString();
            type = source.readString();
            count = source.readInt();
            source.readTypedList(products, Product.CREATOR);
            source.readList(typedObjects, Base.class.getClassLoader());
            updatedAt = readDate(source);
            subject = source.readParcelable(User.class.getClassLoader());
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    public void setConstructedMessage(CharSequence constructedMessage) {
        this.constructedMessage = constructedMessage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    /**
     * Without a subject, the image is cleared and its user click unbound, so the view keeps no
     * earlier picture or user binding. The event is then reported with the item's id, type and
     * message.
     */
    public void setFeedImage(FeedRenderContext context, LoadableImageView feedImage) {
        if (getSubject() != null) {
            context.getImageLoader().prepareImage(feedImage);
            context.getImageLoader().displayImage(getSubject().getImages(), feedImage, ImageSize.USER_THUMB);
            attachDefaultClickHandler(context, feedImage);
        } else {
            context.getImageLoader().clearImage(feedImage);
            UserClickListener.unbindUser(feedImage);
            CrashReporter.logException(new RuntimeException("getSubject is null in FeedItem id:" + getId() + " / type:" + getType() +
                    " / message: " + defaultMessage));
        }
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSubject(User subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedObjects(List<? extends Base> typedObjects) {
        this.typedObjects = typedObjects;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedType.ordinal());
        super.writeToParcel(dest, flags);

        dest.writeString(defaultMessage);
        dest.writeString(type);
        dest.writeInt(count);
        dest.writeTypedList(products);
        dest.writeList(typedObjects);
        writeDate(dest, updatedAt);
        dest.writeParcelable(subject, flags);
    }

    /**
     * These defaults keep an unparceled item usable: type Default and empty products and typed
     * objects, so hasProducts and getCollection work before any data is set.
     */
    private FeedType feedType = FeedType.Default;
    private String defaultMessage;
    private String type;
    private int count;
    private List<Product> products = new ArrayList<Product>();
    private List<? extends Base> typedObjects = new ArrayList<Base>();

    private Date updatedAt;
    private User subject;
}
