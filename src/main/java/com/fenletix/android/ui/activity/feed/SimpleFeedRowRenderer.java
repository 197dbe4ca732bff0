/*
 * Renders text, image and timestamp only, with no product grid rows.
 */
package com.fenletix.android.ui.activity.feed;

import com.fenletix.android.R;

public class SimpleFeedRowRenderer extends BaseFeedRenderer {

    @Override
    public int getLayoutResourceId() {
        return R.layout.feed_row;
    }
}
