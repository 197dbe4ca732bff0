/*
 * Pairs BasePagedResponse paging data with a final FeedItem list that every constructor starts
 * empty and that callers fill through getFeedItems.
 */
package com.fenletix.android.api.response;

import com.fenletix.android.model.feed.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedResponse extends BasePagedResponse {
    final List<FeedItem> feedItems;

    {
        feedItems = new ArrayList<FeedItem>();
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }
}
