/*
 * Renders a feed row announcing products tagged with a hashtag, taken from the first typed object.
 * createMessage puts a products phrase and the tag into the row text and links the tag. It also
 * links the phrase when not every product fits. The thumbnail is a fixed hashtag image, and both
 * the image and the default click open the hashtag.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.HashtagLoginTask;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class HashTagFeedItem extends FeedItem {

    @Override
    public void attachDefaultClickHandler(final FeedRenderContext feedRenderContext, final View feedImage) {
        feedRenderContext.getHashtagClickListener().bindHashtag(feedImage, getHashTag());
    }

    @Override
    protected CharSequence createMessage(final FeedRenderContext feedRenderContext, final int maxToShow) {
        HashTag tag = getHashTag();
        final Context context = feedRenderContext.getContext();
        final ContextHolder.Callback feedListener = feedRenderContext.getFeedListener();
        final Resources resources = context.getResources();
        // The phrase takes the product count and the products text, so it is built before the full
        // text that embeds it.
        final String productsText = resources.getString(R.string.feed_hash_tag_products_phrase, getProducts().size(), getProductsText(feedRenderContext.getContext()));

        final SpannableString message;
        if (tag != null) {
            final String fullText = resources.getString(R.string.feed_hash_tag_text, productsText, tag.getNameWithHashSymbol());
            message = new SpannableString(fullText);
            // The tag is found by searching rather than by counting from an end, so the format may
            // place it anywhere. indexOf returns the first match.
            final int tagStart = fullText.indexOf(tag.getNameWithHashSymbol());
            HashtagLoginTask hashtagLoginTask = new HashtagLoginTask(context, tag, feedListener);

            final int linkTintColor = ContextCompat.getColor(feedRenderContext.getContext(), R.color.default_link_color);
            LinkSpan linkSpan = new LinkSpan(tagStart, tag.getNameWithHashSymbol(), hashtagLoginTask, linkTintColor);

            // The products phrase is linked only when there are more products than the row shows.
            // For example, 7 products with maxToShow 4 get the link, while 4 or fewer stay plain
            // text.
            if (maxToShow < getProducts().size()) {
                message.setSpan(new LinkSpan(0, productsText, hashtagLoginTask, linkTintColor),
                        0, productsText.length(), 0);
            }

            message.setSpan(linkSpan,
                    tagStart, tagStart + tag.getNameWithHashSymbol().length(), 0);
        } else {
            // A null tag yields an empty message after the crash report, rather than a default
            // message.
            message = new SpannableString("");
            CrashReporter.logException(new ActivityModelNullException("hashtag in follow feed item is null"));
        }

        return message;
    }

    /**
     * Reads index 0 without a size check, so callers need a non-empty list whose first entry is a
     * HashTag.
     */
    public HashTag getHashTag() {
        return (HashTag) getTypedObjects().get(0);
    }

    @Override
    public void setFeedImage(final FeedRenderContext feedRenderContext,
                             final LoadableImageView feedImage) {
        // The image is the loader's generic hashtag image, and tapping it opens the same hashtag
        // as the default click.
        feedRenderContext.getImageLoader().showHashtagImage(feedImage);
        attachDefaultClickHandler(feedRenderContext, feedImage);
    }

}
