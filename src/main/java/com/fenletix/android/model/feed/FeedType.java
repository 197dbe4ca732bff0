/*
 * Maps feed row type names to feed item classes. getByTypeName resolves a name, and FeedItem uses
 * the constant's class and ordinal to rebuild the right subclass from a parcel.
 */
package com.fenletix.android.model.feed;

import java.util.HashMap;
import java.util.Map;

public enum FeedType {

    Follow("Fenletix::ActivityFeed::FollowFeedRow", FollowFeedItem.class),
    User("Fenletix::ActivityFeed::UserFeedRow", UserFeedItem.class),
    Store("Fenletix::ActivityFeed::StoreFeedRow", StoreFeedItem.class),
    Collection("Fenletix::ActivityFeed::CollectionFeedRow", CollectionFeedItem.class),
    Comment("Fenletix::ActivityFeed::CommentFeedRow", CommentFeedItem.class),
    Hashtag("Fenletix::ActivityFeed::TagFeedRow", HashTagFeedItem.class),
    Story("Fenletix::ActivityFeed::StoryFeedRow", StoryFeedItem.class),
    Default("", FeedItem.class);

    /**
     * Unknown or null names fall back to Default. For example, the tag row name maps to Hashtag,
     * and any unlisted name maps to Default.
     */
    public static FeedType getByTypeName(String typeName) {
        FeedType feedType = TYPE_NAME_TO_ENUM.get(typeName);
        return feedType == null ? Default : feedType;
    }

    private final String typeName;
    private final Class feedClass;

    static final Map<String, FeedType> TYPE_NAME_TO_ENUM = new HashMap<String, FeedType>();

    static {
        // The map is filled after all constants exist; a repeated type name would keep the later
        // constant.
        for (FeedType iter : FeedType.values()) {
            TYPE_NAME_TO_ENUM.put(iter.getTypeName(), iter);
        }
    }

    FeedType(String typeName, Class feedClass) {
        this.typeName = typeName;
        this.feedClass = feedClass;
    }

    public Class getFeedClass() {
        return feedClass;
    }

    public String getTypeName() {
        return typeName;
    }

}
