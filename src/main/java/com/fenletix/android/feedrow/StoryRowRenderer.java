/*
 * Renders a story feed item through a single StoryFeedView, which receives the render context when
 * the holder is created. It replaces the base binding entirely: bindView passes the item's story
 * and the row view to the story view, and unbind only asks it to recycle images. The layout
 * defaults to feed_story_row and can be changed through the constructor.
 */
package com.fenletix.android.feedrow;

import android.annotation.SuppressLint;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.ui.view.StoryFeedView;

public class StoryRowRenderer extends FeedRowRenderer {

    private int layoutId = R.layout.feed_story_row;


    public static class StoryViewHolder extends ViewHolder {
        StoryFeedView storyView;
    }

    public StoryRowRenderer() {

    }

    public StoryRowRenderer(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    @SuppressLint("WrongViewCast")
    public ViewHolder createViewHolder(FeedRenderContext c, View view) {
        StoryViewHolder v = new StoryViewHolder();
        v.storyView = view.findViewById(R.id.feed_story_root_container);
        v.storyView.setFeedContext(c);
        return v;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void unbind(FeedRenderContext context, View view) {
        StoryViewHolder viewHolder = (StoryViewHolder) view.getTag();
        viewHolder.storyView.recycleImages();
    }

    public void bindStory(FeedRenderContext c, View view, ViewHolder holder, Story story) {
        StoryViewHolder storyHolder = (StoryViewHolder) holder;
        storyHolder.storyView.bindStory(story, view);
    }


    @Override
    public void bindView(FeedRenderContext c, View view, ViewHolder holder, FeedItem item) {
        // Does not call the base bindView, so no message, time or product rows are bound for
        // stories.
        bindStory(c, view, holder, ((StoryFeedItem) item).getStory());
    }
}
