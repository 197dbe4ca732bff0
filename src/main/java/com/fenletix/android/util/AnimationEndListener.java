package com.fenletix.android.util;

import android.view.animation.Animation;

/**
 * An animation listener for callers that care about the end, and maybe the start: the other
 * callbacks do nothing.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
