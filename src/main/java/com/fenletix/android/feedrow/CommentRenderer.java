/*
 * Renders a comment feed item on top of the base holder and binding. It adds a product thumbnail
 * sized to one grid column, the comment text, and a reply button that shows only when the
 * comment's subject is not the current user. unbind first clears the base images, then clears the
 * product thumbnail, reading the holder from the view tag that initViewHolder set.
 */
package com.fenletix.android.feedrow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.feed.CommentFeedItem;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

public class CommentRenderer
        extends FeedRowRenderer {
    public static class CommentViewHolder extends ViewHolder {
        LoadableImageView productImage;
        TextView commentText;
        Button replyButton;
    }

    @Override
    public FeedRowRenderer.ViewHolder createViewHolder(FeedRenderContext context, View view) {
        CommentViewHolder v = new CommentViewHolder();
        // Attaches no product rows, so rowViews stays empty and the base bindProducts caps its row
        // count at zero.
        initViewHolder(context, v, view);
        v.productImage = (LoadableImageView) view.findViewById(R.id.feed_product);
        v.commentText = (TextView) view.findViewById(R.id.feed_comment_text);
        v.replyButton = (Button) view.findViewById(R.id.feed_comment_reply);

        return v;
    }

    @Override
    public void unbind(FeedRenderContext context, View view) {
        super.unbind(context, view);
        CommentViewHolder holder = (CommentViewHolder) view.getTag();
        holder.productImage.clearImage();
    }

    @Override
    public void bindView(FeedRenderContext c, View view, ViewHolder holder, FeedItem item) {
        super.bindView(c, view, holder, item);

        CommentFeedItem comment = (CommentFeedItem) item;

        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        boolean me = c.sessionManager.isCurrentUser(comment.getSubject());

        // The reply listener on the next line is bound even when this hides the button.
        commentHolder.replyButton.setVisibility(me ? View.GONE : View.VISIBLE);

        c.productCommentClickListener.bindProductComment(commentHolder.replyButton, comment.getProduct(), comment.getSubject(), 0);

        // Cancels any load still pending for this recycled image view, so an older item's image
        // cannot arrive after the new one.
        c.imageLoader.cancelRequest(commentHolder.productImage);
        c.imageLoader.loadProductImage(comment.getProduct(), commentHolder.productImage, ImageSize.PRODUCT_THUMB);

        // Sizes the thumbnail as a square exactly one grid column wide, using the holder's column
        // count and the grid item padding dimension.
        int itemSize = AutoScaleGridRow.calculateColumnWidth(c.activity, commentHolder.columnCount, R.dimen.grid_item_padding);
        ViewGroup.LayoutParams params = commentHolder.productImage.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        commentHolder.productImage.setLayoutParams(params);

        commentHolder.commentText.setText(comment.getCommentText(c.activity, c.feedListener));
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_comment_row;
    }
}
