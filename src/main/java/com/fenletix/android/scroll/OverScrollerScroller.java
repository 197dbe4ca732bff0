/*
 * Adapts the platform OverScroller to ScrollerProxy and passes the overscroll distances through on
 * fling, so content can move past its bounds and spring back. The scroller field is protected so
 * that subclasses can call it directly. When a restart is pending, the next computeScrollOffset
 * steps the scroller twice.
 */
package com.fenletix.android.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import uk.co.senab.photoview.scrollerproxy.ScrollerProxy;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerScroller extends ScrollerProxy {
    /**
     * Shared with subclasses, which call it directly instead of through these methods.
     */
    protected final OverScroller scroller;
    /**
     * When true, the next computeScrollOffset runs one extra step first and then clears the flag.
     */
    private boolean restartPending = false;

    public OverScrollerScroller(final Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (restartPending) {
            // while a restart is pending, compute once more before the regular computation
            scroller.computeScrollOffset();
            restartPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY bound how far past min and max the fling may travel before it bounces
        // back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
