/*
 * Drives a reveal with four value animators played together on one AnimatorSet: two move the first
 * and second counts of a shared ExtraCounter, and two shrink then regrow its extra count between
 * diameter and radius. show builds the set only when its arguments change; setProgress,
 * setFraction and setDuration reroute to applyProgress and applyDuration, which seek each child by
 * hand.
 */
package com.fenletix.android.reveal;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenletix.android.counter.ExtraCounter;
import com.fenletix.android.animation.controller.RevealListener;

public class ParallelRevealAnimator extends SequentialRevealAnimator {

    /**
     * All four animators write into this one counter, and the listener always receives this same
     * instance, so a listener that keeps it sees later changes.
     */
    private ExtraCounter circleState = new ExtraCounter();

    public ParallelRevealAnimator(RevealListener listener) {
        super(listener);
    }

    private ValueAnimator createIntAnimator(int from, int to, long duration) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                applyAnimatedValue(animation);
            }
        });
        return valueAnimator;
    }

    /**
     * Writes only the extra count, leaving the first and second counts as the edge animators last
     * set them, then reports the whole counter.
     */
    private void applyAnimatedValue(final ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        circleState.setExtraCount(value);
        if (listener != null) listener.onValueUpdated(circleState);
    }

    @Override
    public RevealAnimator setFraction(final float fraction) {
        applyProgress(fraction);
        return this;
    }

    @Override
    public SequentialRevealAnimator setDuration(final long duration) {
        applyDuration(duration);
        return this;
    }

    /**
     * Replaces the inherited sequential seek: these children overlap in time, so each is seeked
     * from one shared target rather than from time left over by earlier children.
     */
    @Override
    public SequentialRevealAnimator setProgress(final float progress) {
        applyProgress(progress);
        return this;
    }

    @Override
    public SequentialRevealAnimator show(final int centerX, final int centerY,
            final int radius, final boolean reversed) {
        if (isChanged(centerX, centerY, radius, reversed)) {
            animatorSet = createAnimatorSet();

            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.reversed = reversed;

            // Example: center (100, 50) and radius 20 give left 80, right 120 and diameter 40,
            // which seed the counter before any animator runs.
            final int diameter = radius * 2;
            left = centerX - radius;
            right = centerX + radius;

            circleState.setFirstCount(left);
            circleState.setSecondCount(right);
            circleState.setExtraCount(diameter);

            final Bounds edgeBounds = computeBounds(reversed);

            // Child lengths and delays come from duration at this moment: with duration 1000 each
            // edge animator lasts 800 ms, start covering 0 to 800 and end, after its 200 ms delay,
            // 200 to 1000.
            long boundsAnimatorDuration = (long) (duration * 0.8);
            boolean hasWrappedAround = false;
            ValueAnimator start = createBoundsAnimator(edgeBounds.startX, edgeBounds.startY,
                    boundsAnimatorDuration, hasWrappedAround, circleState);

            hasWrappedAround = true;
            ValueAnimator end = createBoundsAnimator(edgeBounds.endX, edgeBounds.endY,
                    boundsAnimatorDuration, hasWrappedAround, circleState);
            end.setStartDelay((long)(duration * 0.2));

            // The extra count goes from diameter to radius over the first half, then from radius
            // back to diameter over the second half (500 ms each at duration 1000).
            long sizeAnimationDuration = (long) (duration * 0.5);

            ValueAnimator topAnimator = createIntAnimator(diameter, radius, sizeAnimationDuration);

            ValueAnimator bottomAnimator = createIntAnimator(radius, diameter,
                    sizeAnimationDuration);
            bottomAnimator.setStartDelay((long) (duration * 0.5));

            animatorSet.playTogether(start, end, topAnimator, bottomAnimator);
        }
        return this;
    }

    public ParallelRevealAnimator applyDuration(final long duration) {
        super.setDuration(duration);
        return this;
    }

    public ParallelRevealAnimator applyProgress(final float progress) {
        if (animatorSet != null) {
            // Each child is seeked to the target minus its start delay, clamped to its own length:
            // at progress 0.3 and duration 1000, start gets 300, end 100, top 300, and bottom -200
            // clamped to 0.
            long targetPlayTime = (long) (progress * duration);
            int numAnimations = animatorSet.getChildAnimations().size();
            for (int i = 0; i < numAnimations; i ++) {
                ValueAnimator valueAnimator = (ValueAnimator) animatorSet.getChildAnimations().get(i);
                long animationTargetPlayTime = targetPlayTime - valueAnimator.getStartDelay();
                long animationDuration = valueAnimator.getDuration();
                if (animationTargetPlayTime > animationDuration) {
                    animationTargetPlayTime = animationDuration;
                } else if (animationTargetPlayTime < 0) {
                    animationTargetPlayTime = 0;
                }

                // When the last child is the grow animator, seeking it to 0 would report radius
                // and overwrite the extra count the shrink animator set earlier in this same loop.
                if (i == numAnimations - 1 && animationTargetPlayTime <= 0)
                {
                    // the last animator is not moved until its play time is positive
                } else if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                    // only seek animators whose values are set
                    valueAnimator.setCurrentPlayTime(animationTargetPlayTime);
                }
            }
        }
        return this;
    }

}
