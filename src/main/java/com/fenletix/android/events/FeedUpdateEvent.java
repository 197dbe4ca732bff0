package com.fenletix.android.events;

import com.fenletix.android.model.Story;

/**
 * A story's repost state changed; reposted is the state the story now has.
 */
public class FeedUpdateEvent {
    private final Story story;
    private final boolean reposted;

    public FeedUpdateEvent(Story story, boolean reposted) {
        this.story = story;
        this.reposted = reposted;
    }

    public Story getStory() {
        return story;
    }

    public boolean isReposted() {
        return reposted;
    }
}
