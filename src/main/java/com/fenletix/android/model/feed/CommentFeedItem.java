/*
 * Feed row for a comment on a product. The header links the commenter's name, and the row taps
 * through to the first product. getCommentText renders the comment body in quotes, with its user
 * mentions and hashtags as links. The comment is expected as the first typed object and the
 * product as the first entry of the product list.
 */
package com.fenletix.android.model.feed;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.HashtagLoginTask;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.UserMention;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

public class CommentFeedItem extends FeedItem {

    /**
     * Assumes the first typed object is a Comment; an empty list or another type fails here.
     */
    private Comment getComment() {
        return (Comment) getTypedObjects().get(0);
    }

    @Override public void attachDefaultClickHandler(FeedRenderContext context, View view) {
        context.getProductActions().bindProduct(view, getProduct(), 0);
    }

    @Override protected CharSequence createMessage(FeedRenderContext context, int width) {
        final String fullText = context.getContext().getResources().getString(R.string.feed_comment_text, getSubject().getUsername());

        SpannableString spanString = new SpannableString(fullText);

        final LinkSpan link = new LinkSpan(0, getSubject().getUsername(), new UserClickSpan(context.getContext(), getSubject(),
                context.getFeedListener()), ContextCompat.getColor(context.getContext(), R.color.default_link_color));
        spanString.setSpan(link, 0, getSubject().getUsername().length(), 0);

        return spanString;
    }

    public CharSequence getCommentText(Context context, ContextHolder.Callback feedRefreshCallback) {
        boolean isQuoted = getComment().getBody().startsWith("\"");
        String fullText = getComment().getBody();
        if (!isQuoted) {
            fullText = "\"" + fullText + "\"";
        }
        int qiShift = isQuoted ? 0 : 1;
        SpannableString spanString = new SpannableString(fullText);
        final int linkColor = ContextCompat.getColor(context, R.color.default_link_color);
        for (UserMention mention : getComment().getUserMentions()) {
            final LinkSpan linkSpan =
                    new LinkSpan(0, mention.getUser().getUsername(), new UserClickSpan(context, mention.getUser(), feedRefreshCallback),
                            linkColor);
            spanString.setSpan(linkSpan, mention.getStart() + qiShift, mention.getEnd() + qiShift, 0);
        }
        for (HashtagMention mention : getComment().getHashtags()) {
            HashTag hashTag = mention.getHashTag();
            if (hashTag != null) {
                HashtagLoginTask linkListener = new HashtagLoginTask(context, hashTag, feedRefreshCallback);
                final LinkSpan linkSpan = new LinkSpan(0, hashTag.getName(), linkListener, linkColor);
                spanString.setSpan(linkSpan, mention.getStart() + qiShift, mention.getEnd() + qiShift, 0);
            } else {
                // A hashtag mention without its tag gets no link; it is reported and the loop goes
                // on.
                CrashReporter.logException(new ActivityModelNullException("hashtag in comment feed item is null"));
            }
        }
        return spanString;
    }

    public Product getProduct() {
        return getProducts().get(0);
    }

    @Override
    public FeedViewType getViewType() {
        return FeedViewType.Comment;
    }

    /**
     * Reports no products even though getProduct reads the product list; the view type is fixed to
     * Comment separately.
     */
    @Override public boolean hasProducts() {
        return false;
    }
}
