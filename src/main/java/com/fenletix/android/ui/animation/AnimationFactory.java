/*
 * Builds short view animations whose durations come from integer resources, each with an
 * accelerating interpolator. Every call returns a new instance, so callers can start or configure
 * each one independently.
 */
package com.fenletix.android.ui.animation;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.fenletix.android.R;

public class AnimationFactory {

    public static Animation createFadeInAnimation(Context context) {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(context.getResources().getInteger(R.integer.fade_anim_duration));
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public static Animation createFadeOutAnimation(Context context) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(context.getResources().getInteger(R.integer.fade_anim_duration));
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public static Animation createScaleOutAnimation(Context context) {
        // Width stays at full scale while height goes from 1 to 0; with the default pivot at the
        // view's top-left corner, the view collapses upward toward its top edge.
        ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f);
        anim.setDuration(context.getResources().getInteger(R.integer.scale_anim_duration));
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public static Animation createLayoutSlideInAnimation(Context context) {
        // Builds the same alpha 0-to-1 fade, with the fade duration, as createFadeInAnimation.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(context.getResources().getInteger(R.integer.fade_anim_duration));
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }
}
