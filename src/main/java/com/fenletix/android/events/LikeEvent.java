/*
 * Carries a story's new like state and a like count. The count is copied from
 * story.getLikesCount() in the constructor, which therefore needs a non-null story. It does not
 * track later changes to the story, and setStory does not refresh it.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.Story;

public class LikeEvent {
    private boolean liked;
    private Story story;
    private long likeCount;

    public LikeEvent(Story story, boolean liked) {
        this.liked = liked;
        this.likeCount = story.getLikesCount();
        this.story = story;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Story getStory() {
        return story;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }
}
