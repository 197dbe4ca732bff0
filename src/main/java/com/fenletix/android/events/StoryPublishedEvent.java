package com.fenletix.android.events;

import com.fenletix.android.model.Story;

/**
 * Posted when the user has published a new story.
 */
public class StoryPublishedEvent {
    private final Story story;

    public StoryPublishedEvent(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return story;
    }
}
