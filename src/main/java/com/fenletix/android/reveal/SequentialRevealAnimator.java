/*
 * Animates a reveal's two edges one after the other: show stores the circle and builds a two-step
 * AnimatorSet whose animators write into a PairCounters and report it to the listener, and
 * setProgress seeks those steps by hand from a 0 to 1 progress. show rebuilds only when its
 * arguments differ from the stored ones, and child lengths are computed from duration when the set
 * is built.
 */
package com.fenletix.android.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenletix.android.counter.PairCounters;
import com.fenletix.android.animation.controller.RevealListener;

public class SequentialRevealAnimator extends RevealAnimator<AnimatorSet> {

    /**
     * The first count starts at the left edge and the second at the right edge; the listener
     * receives this same instance on every update.
     */
    private PairCounters edges = new PairCounters();
    /**
     * Last arguments given to show, compared by isChanged; on a fresh instance they are 0 and
     * false, so a first show(0, 0, 0, false) builds no set.
     */
    int centerX;
    int centerY;
    int radius;
    boolean reversed;
    int left;
    int right;

    public SequentialRevealAnimator(RevealListener listener) {
        super(listener);
    }

    /**
     * The first animator (hasWrappedAround false) drives the first count and the second animator
     * drives the second count; reversed swaps them, so a reversed reveal moves the second count
     * first.
     */
    private void applyBounds(PairCounters pairCounters, final ValueAnimator valueAnimator, boolean hasWrappedAround) {
        int value = (int) valueAnimator.getAnimatedValue();
        if (reversed) {
            if (!hasWrappedAround)
                pairCounters.setSecondCount(value);
            else
                pairCounters.setFirstCount(value);
        } else {
            if (!hasWrappedAround)
                pairCounters.setFirstCount(value);
            else
                pairCounters.setSecondCount(value);
        }
        if (listener != null) listener.onValueUpdated(pairCounters);
    }

    @Override
    public RevealAnimator setFraction(final float fraction) {
        return setProgress(fraction);
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * Unreversed, start is center minus radius and end is center plus radius on both axes;
     * reversed swaps the signs. For center (100, 50) and radius 20, start is (80, 30) and end
     * (120, 70), and show runs one animator from 80 to 30 and the other from 120 to 70.
     */
    Bounds computeBounds(final boolean reverse) {
        int startX;
        int startY;
        int endX;
        int endY;

        if (reverse) {
            startX = centerX + radius;
            startY = centerY + radius;

            endX = centerX - radius;
            endY = centerY - radius;
        } else {
            startX = centerX - radius;
            startY = centerY - radius;

            endX = centerX + radius;
            endY = centerY + radius;
        }
        return new Bounds(startX, startY, endX, endY);
    }

    /**
     * The arguments are copied into final locals for the anonymous listener, so each update goes
     * through applyBounds with the flag and counter fixed at creation.
     */
    ValueAnimator createBoundsAnimator(int from, int to, long duration, boolean hasWrappedAround, PairCounters pairCounters) {
        final PairCounters fPairCounters = pairCounters;
        final boolean fHasWrappedAround = hasWrappedAround;
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                applyBounds(fPairCounters, animation, fHasWrappedAround);
            }
        });
        return valueAnimator;
    }

    public SequentialRevealAnimator setDuration(final long duration) {
        super.updateDuration(duration);
        return this;
    }

    boolean isChanged(final int centerX, final int centerY, final int radius, final boolean reversed) {
        return this.centerX != centerX || this.centerY != centerY || this.radius != radius || this.reversed != reversed;
    }

    /**
     * Spreads the target time over the children in order, each taking as much as its own length
     * allows and passing the rest on: with duration 1000 and progress 0.7 the target is 700, start
     * is seeked to its end at 500 and end to 200.
     */
    public SequentialRevealAnimator setProgress(final float progress) {
        if (animatorSet == null) {
            return this;
        }
        long nextPlayTime = (long) (progress * duration);
        for (Animator animator : animatorSet.getChildAnimations()) {
            ValueAnimator valueAnimator = (ValueAnimator) animator;
            long animationDuration = valueAnimator.getDuration();
            long currentPlayTime = nextPlayTime > animationDuration ? animationDuration : nextPlayTime;
            valueAnimator.setCurrentPlayTime(currentPlayTime);
            nextPlayTime -= currentPlayTime;
        }
        return this;
    }

    public SequentialRevealAnimator show(final int centerX, final int centerY,
            final int radius, final boolean reversed) {
        if (isChanged(centerX, centerY, radius, reversed)) {
            animatorSet = createAnimatorSet();

            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.reversed = reversed;

            left = centerX - radius;
            right = centerX + radius;

            edges.setFirstCount(left);
            edges.setSecondCount(right);

            final Bounds edgeBounds = computeBounds(reversed);

            // Integer division gives each step half the current duration, matching the split
            // setProgress walks: at 1000, start covers 0 to 500 and end 500 to 1000; at 1001 each
            // gets 500, so the last millisecond of progress moves nothing.
            long boundsAnimatorDuration = duration / 2;
            boolean hasWrappedAround = false;
            ValueAnimator start = createBoundsAnimator(edgeBounds.startX, edgeBounds.startY,
                    boundsAnimatorDuration, hasWrappedAround, edges);

            hasWrappedAround = true;
            ValueAnimator end = createBoundsAnimator(edgeBounds.endX, edgeBounds.endY,
                    boundsAnimatorDuration, hasWrappedAround, edges);

            animatorSet.playSequentially(start, end);
        }
        return this;
    }

    /**
     * Holds computeBounds' result; show uses startX and startY as one animator's from and to
     * values, and endX and endY as the other's.
     */
    class Bounds {

        final int startX;
        final int startY;
        final int endX;
        final int endY;

        Bounds(int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }
}
