/*
 * Renders a feed row announcing products added by the subject user. The username at the start
 * always links to the user's profile. When there are more products than the row shows, the
 * products phrase at the end links there too.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class UserFeedItem extends FeedItem {
    @Override
    protected CharSequence createMessage(final FeedRenderContext feedRenderContext, final int maxToShow) {
        final Context context = feedRenderContext.getContext();
        final Resources resources = context.getResources();
        final ContextHolder.Callback feedListener = feedRenderContext.getFeedListener();
        final String productsText = resources.getString(R.string.feed_products_phrase, getCount(), getProductsText(feedRenderContext.getContext()));

        // The format must start with the username and end with the products phrase, because both
        // spans are placed by position.
        final String fullText = resources.getString(R.string.feed_user_text, getSubject().getUsername(), productsText);

        // Create a SpannableString with the full text
        SpannableString message = new SpannableString(fullText);

        // the username at the start links to the user
        message.setSpan(getClickableTextSpan(context, feedListener),
                0, getSubject().getUsername().length(), 0);

        // Example: with 9 products and maxToShow 6, a 50-character text whose phrase is 12
        // characters long links 38..50.
        if (getCount() > maxToShow) {
            message.setSpan(getClickableTextSpan(context, feedListener),
                    fullText.length() - productsText.length(),
                    fullText.length(), 0);
        }
        return message;
    }

    /**
     * Returns a new span on each call, since setting one span object twice would move it rather
     * than add a second range.
     */
    private LinkSpan getClickableTextSpan(Context context, ContextHolder.Callback feedListener) {
        return new LinkSpan(0, getSubject().getUsername(),
                new UserClickSpan(context, getSubject(), feedListener),
                ContextCompat.getColor(context, R.color.default_link_color));
    }
}
