/*
 * Lists the feed row layouts, each tied to one renderer instance that every row of that type
 * shares; FeedItem.getViewType and its overrides pick the constant.
 */
package com.fenletix.android.model.feed;

import com.fenletix.android.feedrow.BasicRowRenderer;
import com.fenletix.android.feedrow.CommentRenderer;
import com.fenletix.android.feedrow.FeedRowRenderer;
import com.fenletix.android.feedrow.FollowRowRenderer;
import com.fenletix.android.feedrow.ProductsRowRenderer;
import com.fenletix.android.feedrow.StoryRowRenderer;

public enum FeedViewType {

    Simple(new BasicRowRenderer()),
    Products(new ProductsRowRenderer()),
    /**
     * ProductsTrimmed differs from Products only in the true argument given to its renderer.
     */
    ProductsTrimmed(new ProductsRowRenderer(true)),
    Comment(new CommentRenderer()),
    Follow(new FollowRowRenderer()),
    Story(new StoryRowRenderer());

    private final FeedRowRenderer renderer;

    FeedViewType(FeedRowRenderer renderer) {
        this.renderer = renderer;
    }

    public FeedRowRenderer getRenderer() {
        return renderer;
    }
}
