/*
 * Renders a follow feed item using the base holder and two product rows, adding the followed
 * object's name and a follow toggle. When the item has no first object, bindView hides the toggle,
 * the name and the feed image. Otherwise it sets the name, attaches the follow listener through
 * the item, and shows the toggle and the name.
 */
package com.fenletix.android.feedrow;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.FollowFeedItem;

public class FollowRowRenderer
        extends FeedRowRenderer {
    public static class FollowViewHolder extends ViewHolder {
        ToggleButton followButton;
        TextView nameView;
    }

    @Override
    public FeedRowRenderer.ViewHolder createViewHolder(FeedRenderContext c, View view) {
        FollowViewHolder v = new FollowViewHolder();
        v.followButton = (ToggleButton)view.findViewById(R.id.follow_button);
        v.nameView = (TextView) view.findViewById(R.id.followee_name);

        // initViewHolder has to run before attachRow, since attachRow reads the columnCount that
        // it sets.
        initViewHolder(c, v, view);
        attachRow(view, v, R.id.feed_product_first_row, v.columnCount);
        attachRow(view, v, R.id.feed_product_second_row, v.columnCount);

        return v;
    }

    @Override
    public void bindView(FeedRenderContext c, final View view, ViewHolder holder, FeedItem item) {
        super.bindView(c, view, holder, item);

        FollowFeedItem followFeedItem = (FollowFeedItem)item;

        FollowViewHolder followViewHolder = (FollowViewHolder) holder;

        // The toggle's and name's visibility is set in both branches because row views are
        // recycled between items.
        if(followFeedItem.getFirstObject() == null) {
            followViewHolder.followButton.setVisibility(View.GONE);
            followViewHolder.nameView.setVisibility(View.GONE);
            followViewHolder.image.setVisibility(View.GONE);
        } else {
            String objectName = followFeedItem.getObjectName();
            followViewHolder.nameView.setText(objectName);

            followFeedItem.attachFollowClickListener(c, followViewHolder.followButton);

            followViewHolder.followButton.setVisibility(View.VISIBLE);
            followViewHolder.nameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_follow_row;
    }
}
