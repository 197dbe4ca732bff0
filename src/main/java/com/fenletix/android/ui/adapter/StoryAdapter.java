/*
 * Lists stories in a feed. Every row is drawn by one StoryFeedRowRenderer through a shared
 * FeedRendererContext, which holds the image loader, the user manager, tracking, network time and
 * the click listeners. getView sets up a row only when it inflates it, and recycled rows reuse the
 * view holder stored in their tag. Taps on likers and reposters open a list screen for the story
 * stored in the tapped view's tag. addNewStory, deleteStory and commentUpdated change the list in
 * place.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.tracker.TrackHelper;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.feed.BaseFeedRenderer;
import com.fenletix.android.ui.activity.feed.FeedRendererContext;
import com.fenletix.android.ui.activity.feed.StoryFeedRowRenderer;
import com.fenletix.android.ui.activity.followable.FollowableListType;
import com.fenletix.android.ui.listener.LikeClickListener;
import com.fenletix.android.ui.listener.RepostClickListener;
import com.fenletix.android.util.NetworkTimeUtil;

public class StoryAdapter extends ArrayAdapter<Story> {
    private FeedRendererContext rendererContext;
    private DisplayMetrics displayMetrics;

    /**
     * The story is read from the like_object_tag key on the tapped view; a missing tag makes the
     * tap do nothing.
     */
    private View.OnClickListener likersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Story story = (Story) v.getTag(R.id.like_object_tag);
            if (story != null) {
                FragmentHandlerActivity.showFollowableList(getContext(), FollowableListType.STORY_LIKERS, story);
            }
        }
    };

    private View.OnClickListener repostersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Story story = (Story) v.getTag(R.id.repost_object_tag);
            if (story != null) {
                FragmentHandlerActivity.showFollowableList(getContext(), FollowableListType.STORY_REPOSTERS, story);
            }
        }
    };

    /**
     * A single renderer and layout serve every row.
     */
    private StoryFeedRowRenderer renderer = new StoryFeedRowRenderer(R.layout.feed_story_row);

    public StoryAdapter(Context context, Fragment fragment, ImageLoaderProxy imageLoaderProxy, MainUserManager mainUserManager, NetworkTimeUtil networkTimeUtil, TrackHelper trackHelper, LikeClickListener likeClickListener, RepostClickListener repostClickListener) {
        // The resource id is 0 because getView inflates the renderer's layout itself.
        super(context, 0);
        this.rendererContext = new FeedRendererContext(context, fragment, null, imageLoaderProxy, mainUserManager, trackHelper, networkTimeUtil);
        rendererContext.setLikeClickListener(likeClickListener);
        rendererContext.setLikersClickListener(likersClickListener);
        rendererContext.setRepostersClickListener(repostersClickListener);
        rendererContext.setRepostClickListener(repostClickListener);
        // Display metrics are read once here and used for the landscape adjustment of new rows.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BaseFeedRenderer.ViewHolder holder = null;
        // The landscape check and padding run only on a fresh inflate, so recycled rows keep the
        // setup they were given when first inflated.
        if (view == null) {
            view = rendererContext.getLayoutInflater().inflate(
                    this.renderer.getLayoutResourceId(), null, false);
            if (Utils.isLandscape(getContext())) {
                StoryFeedRowRenderer.checkLandscape(getContext(), displayMetrics,
                        view.findViewById(R.id.root_container));
            }
            int margin = rendererContext.getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_padding);
            int startTopMargin = rendererContext.getContext().getResources().getDimensionPixelSize(R.dimen.feed_container_interior_padding);
            // Left and right get grid_item_padding, the top gets the interior padding, and the
            // bottom gets none.
            view.setPadding(margin, startTopMargin, margin, 0);
            holder = renderer.createViewHolder(rendererContext, view);
            // getView relies on this tag being the holder when it reads it back on reuse.
            view.setTag(holder);
        } else holder = (BaseFeedRenderer.ViewHolder) view.getTag();

        // Rendering runs on every call, fresh or recycled, so each row always shows the story at
        // its current position.
        renderer.renderStory(rendererContext, view, holder, getItem(position));

        return view;
    }

    public void addNewStory(Story story) {
        // Inserting at index 0 puts the new story at the top of the feed.
        insert(story, 0);
    }

    public void deleteStory(Story story) {
        remove(story);
    }

    public void commentUpdated(Story story, Comment comment) {
        // The lookup uses Story equality and returns -1 when the story is not present, in which
        // case nothing changes.
        int position = getPosition(story);
        if (position >= 0) {
            Story localStory = getItem(position);
            if (localStory != null) {
                // The comment is put first in the stored story's list, which may be a different
                // instance from the story passed in.
                localStory.getComments().add(0, comment);
                notifyDataSetChanged();
            }
        }
    }
}
