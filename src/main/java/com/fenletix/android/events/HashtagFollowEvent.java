/*
 * A follow-state change on a hashtag, stored both as the base IFollowable and as a typed HashTag
 * for getHashTag.
 */
package com.fenletix.android.events;

import com.fenletix.android.model.HashTag;

public class HashtagFollowEvent extends FollowEvent {
    private final HashTag hashTag;

    public HashtagFollowEvent(HashTag hashTag, boolean followed, String lastView) {
        super(hashTag, followed, lastView);
        this.hashTag = hashTag;
    }

    public HashTag getHashTag() {
        return hashTag;
    }
}
