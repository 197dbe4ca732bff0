package com.fenletix.android.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Drops a banner down by growing its height from 0 to the given height, or pulls it up by
 * shrinking it back to 0.
 */
public class DropDownAnimation extends Animation {
    private final View target;
    private final int height;
    private final boolean down;

    public DropDownAnimation(View target, int height, boolean down) {
        this.target = target;
        this.height = height;
        this.down = down;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float fraction = down ? interpolatedTime : 1 - interpolatedTime;
        target.getLayoutParams().height = (int) (height * fraction);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
