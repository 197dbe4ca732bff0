package com.fenletix.android.ui.widget.snow;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.List;

/**
 * Draws a proxied drawable under the combined matrices of a list of animations. The list must be
 * set before draw, hasStarted or hasEnded runs; the one-argument constructor leaves it null.
 */
public class AnimateDrawable extends DelegatingDrawable {
    private List<Animation> mAnimations;
    private Transformation mTransformation = new Transformation();

    /**
     * Construct a drawable with a target and no animations.
     */
    public AnimateDrawable(Drawable target) {
        super(target);
    }

    /**
     * Construct a drawable with a target and set animations to it.
     */
    public AnimateDrawable(Drawable target, List<Animation> animations) {
        super(target);
        mAnimations = animations;
    }

    public List<Animation> getAnimations() {
        return mAnimations;
    }

    public void setAnimations(List<Animation> anims) {
        mAnimations = anims;
    }

    /**
     * Return true if all animations have been started.
     * 
     * @see {@link Animation#hasStarted()}
     */
    public boolean hasStarted() {
        // An empty list reports true here and in hasEnded.
        for (Animation anim : mAnimations) {
            if (!anim.hasStarted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true if all animations have ended.
     * 
     * @see {@link Animation#hasEnded()}
     */
    public boolean hasEnded() {
        for (Animation anim : mAnimations) {
            if (!anim.hasEnded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draw the Drawable with the current transformations of all Animations applied.
     */
    @Override
    public void draw(Canvas canvas) {
        Drawable dr = getWrapped();
        if (dr != null) {
            // Saved so the concatenated animation matrices are undone by restoreToCount and do not
            // carry into later drawing on this canvas.
            int sc = canvas.save();

            // Matrices are concatenated in list order, each on top of the ones before; null
            // entries are skipped.
            for (Animation anim : mAnimations) {
                if (anim != null) {
                    anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
                    canvas.concat(mTransformation.getMatrix());
                }
            }
            dr.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }
}
