/*
 * Renders a feed row saying that the subject user followed something. The followed thing is the
 * first typed object: a store, a user, a collection or a hashtag. createMessage fills a string
 * resource and places link spans by counting from the ends of the text, so each format must start
 * with the subject's username and end with the followed name or the collection owner's name. The
 * same first object, branched on its type, drives the row click, the follow toggle and the
 * thumbnail. A message that cannot be built falls back to the default message.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.View;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.CollectionLoginTask;
import com.fenletix.android.clicklisteners.HashtagLoginTask;
import com.fenletix.android.clicklisteners.StoreLinkSpanFactory;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class FollowFeedItem extends FeedItem {

    /**
     * Name of the followed object as it appears in the message. It is null until createMessage
     * runs and is reset to "" at the start of each call, so it only holds a name when a branch
     * matched.
     */
    protected transient String objectName;

    /**
     * These two helpers cast without checking, so callers must first confirm the type with
     * isHashtag() or isUser().
     */
    private HashTag getFirstObjectAsHashtag() {
        return (HashTag) getFirstObject();
    }

    private User getFirstObjectAsUser() {
        return (User) getFirstObject();
    }

    /**
     * Picks the click target by the first object's type. With no first object, or a type outside
     * these four, nothing is bound to the view.
     */
    public void attachClickListener(final FeedRenderContext feedRenderContext, final View clickView) {

        Base firstObj = getFirstObject();

        if (firstObj != null) {
            if (firstObj.isStore()) {
                feedRenderContext.getStoreClickListener().bindStore(clickView, (Store) firstObj);
            } else if (firstObj.isUser()) {
                feedRenderContext.getUserClickListener().bindUser(clickView, (User) firstObj);
            } else if (firstObj.isCollection()) {
                feedRenderContext.getCollectionClickListener().attachCollectionClick(clickView, (Collection) firstObj);
            } else if (firstObj.isHashtag()) {
                feedRenderContext.getHashtagClickListener().bindHashtag(clickView, (HashTag) firstObj);
            }
        }
    }

    @Override
    public void attachDefaultClickHandler(final FeedRenderContext feedRenderContext, final View clickView) {
        attachClickListener(feedRenderContext, clickView);
    }

    /**
     * Shows the toggle only when the first object implements IFollowable, and sets its checked
     * state from the object's current follow state before binding the listener.
     */
    public void attachFollowClickListener(final FeedRenderContext feedRenderContext, final ToggleButton followButton) {
        final Base firstObj = getFirstObject();
        if (firstObj != null && firstObj instanceof IFollowable) {
            IFollowable followable = (IFollowable) firstObj;
            followButton.setChecked(followable.isFollowed());
            followButton.setVisibility(View.VISIBLE);
            feedRenderContext.getFollowClickListener().bindFollowButton(followButton, followable);
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, so rows line up whether
            // or not a follow button applies.
            followButton.setVisibility(View.INVISIBLE);
            feedRenderContext.getFollowClickListener().unbindFollowButton(followButton);
        }
    }

    /**
     * Each branch sets objectName and message. The subject span is added afterwards only when both
     * are non-blank; otherwise getDefaultMessage() is returned. That covers a null first object, a
     * collection with no owner, a null hashtag and any other type.
     */
    @Override
    protected CharSequence createMessage(final FeedRenderContext feedRenderContext, final int maxToShow) {
        SpannableString message = null;
        objectName = "";
        final Context context = feedRenderContext.getContext();
        final Resources resources = context.getResources();
        final ContextHolder.Callback feedListener = feedRenderContext.getFeedListener();
        // One tint is shared by every link span in the message, including the subject link added
        // at the end.
        int linkTintColor = ContextCompat.getColor(feedRenderContext.getContext(), R.color.default_link_color);

        Base firstObj = getFirstObject();
        if (firstObj != null) {
            if (firstObj.isStore()) {
                objectName = getStore().getTitle();
                String fullText = resources.getString(R.string.feed_follow_text, getSubject().getUsername(), objectName);
                message = new SpannableString(fullText);
                final StoreLinkSpanFactory handler = new StoreLinkSpanFactory(context, getStore(), feedListener);
                // Example: a 25-character fullText ending in the store title "Acme" (4 characters)
                // gets the store link over 21..25. A format that put anything after the title
                // would shift the link.
                message.setSpan(new LinkSpan(0, objectName, handler, linkTintColor),
                        fullText.length() - objectName.length(), fullText.length(),
                        0);
            } else if (firstObj.isCollection() && getCollection().getUser() != null) {
                final User user = getCollection().getUser();
                objectName = getCollection().getName();
                String userText = user.getUsername();
                String fullText = resources.getString(R.string.feed_follow_collection_text, getSubject().getUsername(), objectName, userText);
                message = new SpannableString(fullText);
                final UserClickSpan handler = new UserClickSpan(context, user, feedListener);
                message.setSpan(new LinkSpan(0, userText, handler, linkTintColor),
                        fullText.length() - userText.length(), fullText.length(), 0);
                final CollectionLoginTask collectionLoginTask = new CollectionLoginTask(context, user, getCollection(), feedListener);
                // Example: with a 30-character fullText, owner "bob" (3 characters) and collection
                // "Shoes" (5 characters), the owner link covers 27..30 and the collection link
                // covers 30-3-4-5 = 18 up to 23.
                final LinkSpan collectionSpan = new LinkSpan(0, objectName, collectionLoginTask, linkTintColor);
                // the collection name ends four characters before the owner's username
                message.setSpan(collectionSpan, fullText.length() - userText.length() - 4
                        - objectName.length(), fullText.length() - userText.length() - 4, 0);
            } else if (getFirstObject().isUser()) {
                // The cast helper matches here because isUser() was just checked. The followed
                // user's name ends the text and links to that user.
                objectName = getFirstObjectAsUser().getUsername();
                final String fullText = resources.getString(R.string.feed_follow_text, getSubject().getUsername(), objectName);
                message = new SpannableString(fullText);
                final UserClickSpan handler = new UserClickSpan(context, getFirstObjectAsUser(), feedListener);
                message.setSpan(new LinkSpan(0, objectName, handler, linkTintColor),
                        fullText.length() - objectName.length(), fullText.length(), 0);

            } else if (firstObj.isHashtag()) {
                final HashTag hashtag = getFirstObjectAsHashtag();
                // A null hashtag is reported to the crash reporter and leaves message null, which
                // later selects the default message.
                if (hashtag != null) {
                    // The "#" is part of objectName, so the link length counted from the end
                    // covers the hash symbol too.
                    objectName = "#" + hashtag.getName();
                    String fullText = resources.getString(R.string.feed_follow_text, getSubject().getUsername(), objectName);

                    message = new SpannableString(fullText);
                    HashtagLoginTask hashtagLoginTask = new HashtagLoginTask(context, hashtag, feedListener);
                    message.setSpan(new LinkSpan(0, objectName, hashtagLoginTask, linkTintColor),
                            fullText.length() - objectName.length(), fullText.length(), 0);
                } else {
                    CrashReporter.logException(new ActivityModelNullException("hashtag in follow feed item is null"));
                }
            }

        }

        // isBlank also accepts a null CharSequence, so this one test catches both "no branch built
        // a message" and "the name came out empty".
        if (org.apache.commons.lang3.StringUtils.isBlank(message) || org.apache.commons.lang3.StringUtils.isBlank(objectName)) {
            return getDefaultMessage();
        } else {
            // The subject's username is expected at offset 0 of every format used above, so it is
            // linked from 0 to its length.
            final UserClickSpan userHandler = new UserClickSpan(context, getSubject(), feedListener);
            message.setSpan(new LinkSpan(0, getSubject().getUsername(), userHandler, linkTintColor), 0,
                    getSubject().getUsername().length(), 0);
            return message;
        }
    }

    public Base getFirstObject() {
        // Returns null for an empty list; otherwise returns the first element cast to Base.
        return getTypedObjects().isEmpty() ? null : (Base) getTypedObjects().get(0);
    }

    public String getObjectName() {
        // Never returns null; returns "" both before createMessage has run and when no branch set
        // a name.
        return objectName == null ? "" : objectName;
    }

    @Override
    public FeedViewType getViewType() {
        return FeedViewType.Follow;
    }

    /**
     * The placeholder is shown first so the view has content while the store thumbnail loads.
     */
    private void showStoreImage(final Store store, final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        feedImage.setVisibility(View.VISIBLE);
        feedRenderContext.getImageLoader().showStorePlaceholder(feedImage);
        feedRenderContext.getImageLoader().loadImage(store.getImages(), feedImage, ImageSize.STORE_THUMB);
    }

    private void showUserImage(final User user, final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        feedImage.setVisibility(View.VISIBLE);
        feedRenderContext.getImageLoader().showUserPlaceholder(feedImage);
        feedRenderContext.getImageLoader().loadImage(user.getImages(), feedImage, ImageSize.USER_THUMB);
    }

    /**
     * Clears the loader's image on the view before making it INVISIBLE, which keeps its layout
     * space.
     */
    private void hideImage(final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        feedRenderContext.getImageLoader().clearImage(feedImage);
        feedImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFeedImage(final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        final Base firstObject = getFirstObject();

        if (firstObject != null) {
            if (firstObject.isUser()) {
                final User user = (User) firstObject;
                showUserImage(user, feedRenderContext, feedImage);
            } else if (firstObject.isStore()) {
                showStoreImage((Store) firstObject, feedRenderContext, feedImage);
            } else if (firstObject.isCollection()) {
                final Collection collection = (Collection) firstObject;
                if (collection.getUser() != null) {
                    showUserImage(collection.getUser(), feedRenderContext, feedImage);
                } else {
                    hideImage(feedRenderContext, feedImage);
                }
            } else {
                hideImage(feedRenderContext, feedImage);
            }
        } else {
            hideImage(feedRenderContext, feedImage);
        }
    }
}
