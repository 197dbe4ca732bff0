/*
 * Renders story feed rows by handing the item's story to a StoryFeedView, bypassing the base text,
 * grid and timestamp handling. The layout can be swapped through the constructor.
 */
package com.fenletix.android.ui.activity.feed;

import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.ui.view.StoryFeedView;

public class StoryFeedRowRenderer extends BaseFeedRenderer {

    private int resourceId = R.layout.feed_story_row;

    public StoryFeedRowRenderer() {
    }

    /**
     * The given layout must contain a StoryFeedView with the root_container id, which
     * createViewHolder casts.
     */
    public StoryFeedRowRenderer(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int getLayoutResourceId() {
        return resourceId;
    }

    public static class StoryViewHolder extends ViewHolder {
        StoryFeedView storyView;
    }

    @Override
    public ViewHolder createViewHolder(FeedRendererContext rendererContext, View convertView) {
        // Skips setCommonAttributes, so the base holder fields stay null and no tag is set. render
        // therefore must not call the base render.
        StoryViewHolder viewHolder = new StoryViewHolder();
        viewHolder.storyView = (StoryFeedView) convertView.findViewById(R.id.root_container);
        viewHolder.storyView.setFeedContext(rendererContext);
        return viewHolder;
    }

    @Override
    public void render(FeedRendererContext rendererContext, View convertView, ViewHolder baseViewHolder, FeedItem feedItem) {
        // The item must be a StoryFeedItem, or the cast fails.
        Story story = ((StoryFeedItem) feedItem).getStory();
        renderStory(rendererContext, convertView, baseViewHolder, story);
    }

    public void renderStory(FeedRendererContext rendererContext, View convertView, ViewHolder viewHolder, Story story) {
        ((StoryViewHolder) viewHolder).storyView.setStory(story);
    }

}
