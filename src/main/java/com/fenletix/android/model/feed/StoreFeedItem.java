/*
 * Renders a feed row announcing products from a store. The text ends with the store title, which
 * links to the store. The products phrase links there too when the product count exceeds what the
 * row shows. The thumbnail is the store's image, drawn over a store placeholder.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.StoreLinkSpanFactory;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class StoreFeedItem extends FeedItem {
    @Override
    public void attachDefaultClickHandler(final FeedRenderContext feedRenderContext, final View feedImage) {
        feedRenderContext.getStoreClickListener().bindStore(feedImage, getStore());
    }

    @Override
    protected CharSequence createMessage(final FeedRenderContext feedRenderContext, final int maxToShow) {
        final Context context = feedRenderContext.getContext();
        final Resources resources = context.getResources();
        final ContextHolder.Callback feedListener = feedRenderContext.getFeedListener();
                final String productsText = resources.getString(R.string.feed_products_phrase, getCount(), getProductsText(feedRenderContext.getContext()));

        // The format must end with the store title, because the span below counts back from the
        // end. For example, a 40-character text ending in "Acme" links 36..40.
        final String fullText = resources.getString(R.string.feed_store_text, productsText, getStore().getTitle());

        // Create a SpannableString with the full text
        SpannableString message = new SpannableString(fullText);

        // the store title at the end of the text links to the store
        message.setSpan(getStoreClickHandler(context, feedListener),
                fullText.length() - getStore().getTitle().length(),
                fullText.length(), 0);

        // The products phrase is linked only when getCount() exceeds maxToShow, such as 9 against
        // 6. It is found with indexOf, which returns its first occurrence.
        if (getCount() > maxToShow) {
            final int productsTextStartPosition = fullText.indexOf(productsText);
            message.setSpan(getStoreClickHandler(context, feedListener),
                    productsTextStartPosition, productsTextStartPosition + productsText.length(), 0);
        }
        return message;
    }
    /**
     * Returns a new span on each call. Setting the same span object a second time on a Spannable
     * moves it instead of adding a second range.
     */
    private LinkSpan getStoreClickHandler(Context context, ContextHolder.Callback feedListener) {
        //noinspection ConstantConditions
        return new LinkSpan(0, getStore().getTitle(),
                new StoreLinkSpanFactory(context, getStore(), feedListener),
                ContextCompat.getColor(context, R.color.default_link_color));
    }
    @Override
    public void setFeedImage(final FeedRenderContext feedRenderContext, final LoadableImageView feedImage) {
        // The placeholder is always shown. With no store images the click is detached rather than
        // bound, so the image is not clickable.
        feedRenderContext.getImageLoader().showStorePlaceholder(feedImage);
        final Images images = getStore().getImages();
        if (images != null) {
            feedRenderContext.getImageLoader().loadImage(images, feedImage, ImageSize.STORE_THUMB);
            attachDefaultClickHandler(feedRenderContext, feedImage);
        } else {
            feedRenderContext.getStoreClickListener().detachStoreClick(feedImage);
        }
    }
}
