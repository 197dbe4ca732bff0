package com.fenletix.android.events;

import com.fenletix.android.model.Story;

/**
 * Posted after a story was deleted, so other screens drop it.
 */
public class SyncEvent {
    private final Story story;

    public SyncEvent(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return story;
    }
}
