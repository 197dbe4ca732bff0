/*
 * Renders a comment feed row. On top of the base text, image and timestamp, it shows the commented
 * product's image as a square the size of a grid cell and the comment text with clickable links.
 * It also shows a reply button, which is hidden when the comment's subject is the main user.
 */
package com.fenletix.android.ui.activity.feed;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.feed.CommentFeedItem;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.ui.view.image.RecyclingImageView;
import com.fenletix.android.ui.widget.AutoScaleGridRow;

public class CommentFeedRowRenderer extends BaseFeedRenderer {


    public static class CommentViewHolder extends ViewHolder {
        RecyclingImageView imgProduct;
        TextView txtComment;
        Button btnReply;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.feed_comment_row;
    }

    @Override
    public ViewHolder createViewHolder(FeedRendererContext rendererContext, View convertView) {
        // Builds its own holder instead of calling the base createViewHolder and registers no
        // product rows, so the base render draws no product grid here.
        CommentViewHolder result = new CommentViewHolder();
        setCommonAttributes(rendererContext, result, convertView);
        result.imgProduct = (RecyclingImageView) convertView.findViewById(R.id.feed_product);

        result.txtComment = (TextView) convertView.findViewById(R.id.feed_comment_text);
        result.txtComment.setMovementMethod(LinkMovementMethod.getInstance());
        result.btnReply = (Button) convertView.findViewById(R.id.feed_comment_reply);
        return result;
    }

    @Override
    public void render(FeedRendererContext rendererContext, View convertView, ViewHolder baseViewHolder, FeedItem baseFeedItem) {
        super.render(rendererContext, convertView, baseViewHolder, baseFeedItem);

        CommentFeedItem feedItem = (CommentFeedItem) baseFeedItem;
        CommentViewHolder viewHolder = (CommentViewHolder) baseViewHolder;
        boolean isUserMe = rendererContext.mainUserManager.isMainUser(feedItem.getSubject());

        viewHolder.btnReply.setVisibility(isUserMe ? View.GONE : View.VISIBLE);
        // The reply listener is attached on every render, whether or not the button is visible.
        rendererContext.productOpenWithUserOnClickListener.attachToView(viewHolder.btnReply, feedItem.getProduct(), feedItem.getSubject());

        Images images = feedItem.getProduct().getImages();

        rendererContext.imageLoader.resetProductImage(viewHolder.imgProduct);
        rendererContext.imageLoader.displayImage(images, viewHolder.imgProduct, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);

        // Width of one grid cell, computed from the screen size, the holder's column count and the
        // grid item padding. It is used for both sides so the product image is square.
        // RelativeLayout params require that the parent of feed_product is a RelativeLayout.
        int imgW = AutoScaleGridRow.calculateItemWidthWithScreenSize(rendererContext.context, viewHolder.productColumnCount, R.dimen.grid_item_padding);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgW, imgW);
        viewHolder.imgProduct.setLayoutParams(lp);
        viewHolder.txtComment.setText(feedItem.getCommentText(rendererContext.context, rendererContext.callback));
    }


}
