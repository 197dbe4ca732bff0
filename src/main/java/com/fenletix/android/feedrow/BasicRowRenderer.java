/*
 * Renders plain feed rows from the feed_row layout using only the base holder and binding.
 */
package com.fenletix.android.feedrow;

import com.fenletix.android.R;

public class BasicRowRenderer
        extends FeedRowRenderer {

    @Override
    public int getLayoutId() {
        return R.layout.feed_row;
    }
}
