/*
 * Builds the feed row text for a collection event from the subject's name, a product count phrase
 * and the collection name. The name and the collection become tappable links. The collection comes
 * from FeedItem.getCollection, and FeedItem.getMessage caches the result.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.CollectionLoginTask;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class CollectionFeedItem extends FeedItem {

    /**
     * Each call returns a new span, because setting the same span object on a Spannable again
     * moves it instead of adding a second range.
     */
    private LinkSpan getCollectionLinkHandler(Context context, ContextHolder.Callback feedReloadListener) {
        return new LinkSpan(0, getCollection().getName(), new CollectionLoginTask(context, getSubject(), getCollection(),
                feedReloadListener), ContextCompat.getColor(context, R.color.default_link_color));
    }

    @Override protected CharSequence createMessage(FeedRenderContext context, int width) {
        String productsText = context.getContext().getResources()
                .getString(R.string.feed_products_phrase, getCount(), getProductsText(context.getContext()));
        final String fullText = context.getContext().getResources()
                .getString(R.string.feed_collection_text, getSubject().getUsername(), productsText, getCollection().getName());

        SpannableString spanString = new SpannableString(fullText);

        final LinkSpan nameLink = new LinkSpan(0, getSubject().getUsername(),
                new UserClickSpan(context.getContext(), getSubject(), context.getFeedListener()), ContextCompat.getColor(context.getContext(),
                R.color.default_link_color));
        // The spans assume feed_collection_text begins with the username and ends with the
        // collection name. For a 5-character collection name in a 40-character text, the
        // collection link covers 35 to 40.
        spanString.setSpan(nameLink, 0, getSubject().getUsername().length(), 0);

        final LinkSpan collectionLink = getCollectionLinkHandler(context.getContext(), context.getFeedListener());
        spanString.setSpan(collectionLink, fullText.length() - getCollection().getName().length(), fullText.length(), 0);

        // The product phrase becomes a collection link only when the count exceeds the given
        // width; indexOf takes the phrase's first occurrence in the text.
        if (getCount() > width) {
            int productsTextStart = fullText.indexOf(productsText);
            final LinkSpan linkSpan = getCollectionLinkHandler(context.getContext(), context.getFeedListener());
            spanString.setSpan(linkSpan, productsTextStart, productsTextStart + productsText.length(), 0);
        }
        return spanString;
    }
}
