/*
 * Renders a story row whose first typed object is a Story. Static helpers build the header text,
 * the body text and the thumbnail from a Story and a render context, so they work without a feed
 * item; the instance methods pass them getStory(). The header names the publisher, either a user
 * or a store, and optionally the collection the story belongs to, each as a link. The thumbnail
 * shows the publisher's image and opens the story.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.CollectionLoginTask;
import com.fenletix.android.clicklisteners.StoreLinkSpanFactory;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;
import com.fenletix.android.ui.widget.text.CommentTextFormatter;

public class StoryFeedItem extends FeedItem {

    /**
     * Formats the story body together with its user mentions and hashtags. A null story gives an
     * empty Spannable.
     */
    public static CharSequence getBodyString(Context context, Story story, final ContextHolder.Callback feedListener) {
        Spannable spannable = new SpannableString("");

        if (story != null) {

            return CommentTextFormatter.applyMentions(context, story.getBody(), story.getUserMentions(),
                    story.getHashtags(), feedListener, 0);
        }

        return spannable;
    }

    /**
     * Returns "" when the story or its publisher is null. Otherwise it returns a spanned header
     * whose format depends on whether the story has a collection.
     */
    public static CharSequence getMessageString(Context context, Story story, final ContextHolder.Callback feedListener) {
        CharSequence spannable = "";

        if (story != null) {
            Base publisher = story.getPublisher();
            Collection collection = story.getCollection();

            String collectionName = "";

            if (collection != null) {
                collectionName = collection.getName();
            }

            if (publisher != null) {

                // The listeners start as null and the name as "". A publisher that is neither a
                // user nor a store keeps them, so its subject span covers 0..0.
                LinkSpan.ClickListener subjectListener = null;
                String subjectName = "";
                int linkTintColor = ContextCompat.getColor(context, R.color.default_link_color);
                LinkSpan.ClickListener collectionListener = null;

                // Only a user publisher gets a collection listener, which opens the collection
                // through that user as owner. For a store publisher, collectionListener stays
                // null.
                if (publisher.isUser()) {
                    final User user = (User) publisher;
                    subjectName = user.getUsername();
                    subjectListener = new UserClickSpan(context, user, feedListener);
                    collectionListener = new CollectionLoginTask(context, user, collection, feedListener);
                } else if (publisher.isStore()) {
                    final Store store = (Store) publisher;
                    subjectName = store.getTitle();
                    subjectListener = new StoreLinkSpanFactory(context, store, feedListener);
                }

                // The format must start with the publisher name and end with the collection name,
                // because both spans are placed by position.
                if (collection != null) {
                    final String fullText = context.getResources().getString(R.string.feed_story_text, subjectName, collectionName);

                    // Create a SpannableString with the full text
                    final SpannableString message = new SpannableString(fullText);

                    // the publisher name at the start links to the publisher
                    message.setSpan(new LinkSpan(0, subjectName, subjectListener,
                            linkTintColor), 0, subjectName.length(), 0);

                    // Example: a 35-character fullText ending in "Summer" (6 characters) gets the
                    // collection link over 29..35.
                    message.setSpan(new LinkSpan(0, collectionName, collectionListener,
                            ContextCompat.getColor(context, R.color.default_link_color)),
                            fullText.length() - collectionName.length(),
                            fullText.length(), 0);


                    spannable = message;
                } else {
                    // With no collection, only the publisher name at the start is linked.
                    final String fullText = context.getResources().getString(R.string.feed_story_without_collection_text, subjectName);

                    // Create a SpannableString with the full text
                    final SpannableString message = new SpannableString(fullText);

                    // the publisher name at the start links to the publisher
                    message.setSpan(new LinkSpan(0, subjectName, subjectListener,
                            linkTintColor), 0, subjectName.length(), 0);

                    spannable = message;
                }
            }
        }

        return spannable;
    }


    @Override
    public void attachDefaultClickHandler(final FeedRenderContext feedRenderContext, final View feedImage) {
        feedRenderContext.getStoryClickListener().bindStory(feedImage, getStory());
    }

    @Override
    protected CharSequence createMessage(FeedRenderContext feedRenderContext, int maxToShow) {
        // Builds the header from the first typed object through the static helper.
        Story story = getStory();
        return getMessageString(feedRenderContext.getContext(), story, feedRenderContext.getFeedListener());
    }

    public Story getStory() {
        // Returns null for a null or empty list. Otherwise it casts the first entry to Story.
        if (getTypedObjects() != null && getTypedObjects().size() > 0) {
            return (Story) getTypedObjects().get(0);
        }

        return null;
    }

    @Override
    public FeedViewType getViewType() {
        return FeedViewType.Story;
    }

    @Override
    public void setFeedImage(final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        // With no story, the superclass decides the image.
        if (getStory() != null) {
            setFeedImage(feedRenderContext, feedImage, getStory());
        } else {
            super.setFeedImage(feedRenderContext, feedImage);
        }
    }

    /**
     * The placeholder depends on the publisher type. If there are no images, because the publisher
     * is null, of another type or has none, the view is cleared and its click listener removed.
     * Otherwise the story click is bound before the image loads. A null story leaves the view
     * untouched.
     */
    public static void setFeedImage(final FeedRenderContext feedRenderContext, final LoadableImageView feedImage, final Story story) {

        if (story != null) {
            final Base publisher = story.getPublisher();
            Images images = null;
            ImageSize size = null;

            if (publisher != null) {
                if (publisher.isUser()) {
                    feedRenderContext.getImageLoader().showUserPlaceholder(feedImage);
                    images = ((User) publisher).getImages();
                    size = ImageSize.USER_THUMB;

                } else if (publisher.isStore()) {
                    feedRenderContext.getImageLoader().showStorePlaceholder(feedImage);
                    images = ((Store) publisher).getImages();
                    size = ImageSize.STORE_THUMB;
                }
            }

            if (images == null) {
                feedRenderContext.getImageLoader().clearImage(feedImage);
                feedImage.setOnClickListener(null);
            } else {
                feedRenderContext.getStoryClickListener().bindStory(feedImage, story);
                feedRenderContext.getImageLoader().loadImage(images, feedImage, size);

            }
        }
    }
}
