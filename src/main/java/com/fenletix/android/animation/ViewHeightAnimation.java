package com.fenletix.android.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (or shrinks) a view from a start height to the height its layout params hold when the
 * animation is built.
 */
public class ViewHeightAnimation extends Animation {
    private final View target;
    private final int startHeight;
    private final int targetHeight;

    public ViewHeightAnimation(View target, long duration, int startHeight) {
        this.target = target;
        this.startHeight = startHeight;
        this.targetHeight = target.getLayoutParams().height;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        target.getLayoutParams().height = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
