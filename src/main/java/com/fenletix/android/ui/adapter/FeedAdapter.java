/*
 * Fills list rows for feed items by handing each row to the renderer of the item's view type. One
 * shared render context carries the listeners, the fragment and the source into every renderer
 * call. The event handlers (comment added, like changed, repost changed, item removed) each
 * collect every story row whose story id matches the event's story. They then change or remove
 * those items in place and refresh the list once. Each row view keeps a renderer view holder in
 * its tag, so a view moved to the scrap heap can be unbound by the renderer that built it.
 */
package com.fenletix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.fenletix.android.R;
import com.fenletix.android.events.LikeEvent;
import com.fenletix.android.events.FeedUpdateEvent;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.SyncEvent;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.feedrow.FeedRowRenderer;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.FollowStateListener;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.FeedViewType;
import com.fenletix.android.model.feed.StoryFeedItem;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for feed items; each row is inflated and bound by the renderer of the item's {@link FeedViewType}.
 */

public class FeedAdapter extends ArrayAdapter<FeedItem> implements AbsListView.RecyclerListener {


    /**
     * Shared by every createViewHolder, bindView and unbind call; the constructor fills in all its
     * listeners before any row is built.
     */
    private final FeedRenderContext feedHelper;

    public FeedAdapter(BaseActivity context, Fragment fragment, StoryLikeClickListener likeClickListener,
                       RepostToggleListener repostToggleListener, FollowStateListener followStateListener,
                       String source) {
        // Resource id 0 because getView always inflates the renderer's own layout, so
        // ArrayAdapter's resource-based row creation is never used.
        super(context, 0);
        feedHelper = new FeedRenderContext(context, fragment, followStateListener, source);
        feedHelper.setStoryLikeClickListener(likeClickListener);
        // A click on a tagged view opens the likers list; a long click opens the reposters list.
        feedHelper.setClickHandler(this::onLikersClicked);
        feedHelper.setLongClickHandler(this::onRepostersClicked);
        feedHelper.setRepostToggleListener(repostToggleListener);
    }

    /**
     * The item's view type drives both the recycling bucket in getItemViewType and the renderer
     * chosen in getView.
     */
    private FeedViewType getFeedViewType(int position) {
        FeedItem item = getItem(position);
        return item.getViewType();
    }

    /**
     * Scans every position and compares story ids with equals, so every row showing the same story
     * is returned, not only the first; items whose story is null are skipped. An empty list means
     * nothing matched.
     */
    private List<StoryFeedItem> findStoryItems(Story story) {
        List<StoryFeedItem> storyItems = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            FeedItem item = getItem(i);
            if (item instanceof StoryFeedItem) {
                StoryFeedItem storyFeedItem = (StoryFeedItem) item;
                if (storyFeedItem.getStory() != null) {
                    if (storyFeedItem.getStory().getId().equals(story.getId())) {
                        storyItems.add(storyFeedItem);
                    }
                }
            }
        }
        return storyItems;
    }

    /**
     * The story comes from the clicked view's like_object_tag; when the tag is absent nothing is
     * opened.
     */
    private void onLikersClicked(View v) {
        Story story = (Story) v.getTag(R.id.like_object_tag);
        if (story != null) {
            FollowableListActivity.startWithParcelable(getContext(), FollowListType.STORY_LIKERS, story);
        }
    }

    private void onRepostersClicked(View v) {
        Story story = (Story) v.getTag(R.id.repost_object_tag);
        if (story != null) {
            FollowableListActivity.startWithParcelable(getContext(), FollowListType.STORY_REPOSTERS, story);
        }
    }

    /**
     * The new comment is inserted at index 0 of each matching story's comment list, so it appears
     * first. The adapter is notified once, and only when at least one row matched.
     */
    public void onCommentAdded(CommentCreateSuccessEvent commentAddEvent) {
        Story currentStory = (Story) commentAddEvent.getObject();
        Comment comment = commentAddEvent.getComment();
        List<StoryFeedItem> storyItems = findStoryItems(currentStory);
        if (storyItems.size() > 0) {
            for (StoryFeedItem item : storyItems) {
                item.getStory().getComments().add(0,comment);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public int getViewTypeCount() {
        // One view type per FeedViewType constant, and getItemViewType returns the ordinal. With
        // three constants the types are 0, 1 and 2 and the count is 3, which keeps every type
        // inside the range the list view accepts.
        return FeedViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getFeedViewType(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewType viewType = getFeedViewType(position);
        FeedItem item = getItem(position);
        FeedRowRenderer renderer = viewType.getRenderer();

        FeedRowRenderer.ViewHolder holder;
        // The holder records its renderer only when the view is first inflated. Recycled views
        // come from the same view-type bucket, so the stored holder belongs to this renderer.
        if (convertView == null) {
            convertView = feedHelper.getInflater().inflate(renderer.getLayoutId(), null, false);
            // Tablet padding is applied once at inflation; recycled views keep it.
            ViewUtils.applyTabletPadding(getContext(), convertView.findViewById(R.id.root_container));
            holder = renderer.createViewHolder(feedHelper, convertView);
            holder.renderer = renderer;
            convertView.setTag(holder);
        } else {
            holder = ((FeedRowRenderer.ViewHolder) convertView.getTag());
        }
        // Binding runs for both fresh and recycled views, so everything shown must be set here and
        // not left from the previous item.
        renderer.bindView(feedHelper, convertView, holder, item);
        return convertView;
    }

    public void onLikeChanged(LikeEvent likeEvent) {
        Story story = likeEvent.getStory();
        List<StoryFeedItem> storyItems = findStoryItems(story);
        if (storyItems.size() > 0) {
            for (StoryFeedItem item : storyItems) {
                // Every matching story gets the liked flag from the event.
                item.getStory().setLiked(likeEvent.isLiked());
            }
            notifyDataSetChanged();
        }
    }

    public void onRepostChanged(FeedUpdateEvent feedUpdateEvent) {
        Story story = feedUpdateEvent.getStory();
        List<StoryFeedItem> storyItems = findStoryItems(story);
        if (storyItems.size() > 0) {
            for (StoryFeedItem item : storyItems) {
                Story receivedStory = item.getStory();
                receivedStory.setReposted(feedUpdateEvent.isReposted());
                // After the repost flag is set, a story that is now reposted and whose repostedBy
                // is the current user has repostedBy cleared.
                if (receivedStory.isReposted() && feedHelper.getSessionManager().isCurrentUser(receivedStory.getRepostedBy())) {
                    receivedStory.setRepostedBy(null);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void onItemRemoved(SyncEvent syncEvent) {
        Story story = syncEvent.getStory();
        List<StoryFeedItem> storyItems = findStoryItems(story);
        if (storyItems.size() > 0) {
            // Change notifications are switched off so that each remove does not refresh the list
            // on its own; there is one explicit refresh after the loop, and then notifications are
            // switched back on.
            setNotifyOnChange(false);
            for (StoryFeedItem item : storyItems) {
                remove(item);
            }
            notifyDataSetChanged();
            setNotifyOnChange(true);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // The tag can be null for views not built by getView, and the holder's renderer can be
        // null, so both are checked before unbinding.
        FeedRowRenderer.ViewHolder holder = (FeedRowRenderer.ViewHolder) view.getTag();
        if (holder != null) {
            FeedRowRenderer renderer = (FeedRowRenderer) holder.renderer;
            if (renderer != null) {
                renderer.unbind(feedHelper, view);
            }

        }
    }


}
