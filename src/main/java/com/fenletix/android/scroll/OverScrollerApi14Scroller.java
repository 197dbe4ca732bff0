/*
 * An OverScroller-based proxy for API 14 and up that reuses the parent's scroller field and its
 * fling handling.
 */
package com.fenletix.android.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverScrollerApi14Scroller extends OverScrollerScroller {

    public OverScrollerApi14Scroller(final Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Steps the shared OverScroller directly and bypasses the parent's extra pending-restart
        // step.
        return scroller.computeScrollOffset();
    }



}
