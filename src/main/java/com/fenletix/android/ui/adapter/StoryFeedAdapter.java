/*
 * Lists stories in a single column. Every row is drawn by one StoryRowRenderer with a
 * FeedRenderContext that carries the activity, the fragment and the listeners. getView inflates or
 * reuses a row and binds its story, while onMovedToScrapHeap unbinds recycled rows; that only
 * happens when the adapter is registered as the list's RecyclerListener. The click and long-click
 * handlers given to the context read a story from a view tag and open that story's likers or
 * reposters list.
 */
package com.fenletix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.fenletix.android.R;
import com.fenletix.android.feedrow.FeedRenderContext;
import com.fenletix.android.feedrow.FeedRowRenderer;
import com.fenletix.android.feedrow.StoryRowRenderer;
import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.follow.FollowStateListener;
import com.fenletix.android.clicklisteners.RepostToggleListener;
import com.fenletix.android.clicklisteners.StoryLikeClickListener;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.activity.FollowableListActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.util.ViewUtils;

/**
 * Display stories in a in linear list.
 */
public class StoryFeedAdapter extends ArrayAdapter<Story> implements AbsListView.RecyclerListener {
  private final FeedRenderContext renderContext;
  /**
   * One renderer serves every row; its layout id decides what getView inflates.
   */
  private final StoryRowRenderer renderer = new StoryRowRenderer(R.layout.feed_story_row);

  public StoryFeedAdapter(BaseActivity activity, Fragment fragment,
                          StoryLikeClickListener likeClickListener, RepostToggleListener repostToggleListener,
                          FollowStateListener followStateListener) {
    super(activity, 0);
    renderContext = new FeedRenderContext(activity, fragment, followStateListener, "Story Details Photo Product Long Tap");
    renderContext.setStoryLikeClickListener(likeClickListener);
    renderContext.setClickHandler(view -> onLikeClick(view));
    renderContext.setLongClickHandler(view -> onRepostClick(view));
    renderContext.setRepostToggleListener(repostToggleListener);
  }

  /**
   * Reads the story stored under like_object_tag; views without that tag do nothing.
   */
  private void onLikeClick(View v) {
    Story story = (Story) v.getTag(R.id.like_object_tag);
    if (story != null) {
      FollowableListActivity.startWithParcelable(getContext(), FollowListType.STORY_LIKERS, story);
    }
  }

  /**
   * Like onLikeClick, but reads repost_object_tag and opens the reposters list.
   */
  private void onRepostClick(View v) {
    Story story = (Story) v.getTag(R.id.repost_object_tag);
    if (story != null) {
      FollowableListActivity.startWithParcelable(getContext(), FollowListType.STORY_REPOSTERS, story);
    }
  }

  /**
   * New stories go to the top, at position 0.
   */
  public void addStory(Story story) {
    insert(story, 0);
  }

  /**
   * getPosition matches by equals, so the argument only has to equal a stored story. The comment
   * is then prepended to the stored instance, which may not be the argument object itself.
   */
  public void addComment(Story story, Comment comment) {
    int storyPosition = getPosition(story);
    if (storyPosition >= 0) {
      Story foundStory = getItem(storyPosition);
      if (foundStory != null) {
        foundStory.getComments().add(0, comment);
        notifyDataSetChanged();
      }
    }
  }

  public void removeStory(Story story) {
    remove(story);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FeedRowRenderer.ViewHolder holder;

    // Padding is removed from the root container once, at inflation; recycled rows keep it
    // removed.
    if (convertView == null) {
      convertView = renderContext.getInflater().inflate(renderer.getLayoutId(), parent, false);
      ViewUtils.removePadding(getContext(), convertView.findViewById(R.id.root_container));
      holder = renderer.createViewHolder(renderContext, convertView);
      convertView.setTag(holder);
    } else {
      holder = (FeedRowRenderer.ViewHolder) convertView.getTag();
    }
    renderer.bindStory(renderContext, convertView, holder, getItem(position));
    return convertView;
  }

  /**
   * Unbinds the row as the list recycles it, before it is bound to another story.
   */
  @Override
  public void onMovedToScrapHeap(View convertView) {
    renderer.unbind(renderContext, convertView);
  }
}
